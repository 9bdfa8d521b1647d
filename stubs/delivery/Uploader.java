// Stand-in for the delivery backend, which is not here: it records each upload request.
package delivery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Uploader {
    public final List<List<Object>> requests = new ArrayList<>();

    public void upload(DeliveryContext context, int attempt) {
        requests.add(Arrays.asList(context, attempt));
    }
}
