package source;

import java.util.Objects;

/** Identifies a period by its uid, and whether it is a sub-period (an ad inside a period). */
public final class PeriodId {
    public final Object uid;
    public final boolean subPeriod;

    public PeriodId(Object uid, boolean subPeriod) {
        this.uid = uid;
        this.subPeriod = subPeriod;
    }

    public boolean isSubPeriod() {
        return subPeriod;
    }

    /**
     * Equal only when uid and sub-period flag both match, so the same uid as a sub-period is a
     * different id; hashCode uses the same two fields.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof PeriodId && Objects.equals(uid, ((PeriodId) other).uid)
               && subPeriod == ((PeriodId) other).subPeriod;
    }

    @Override
    public int hashCode() {
        return Objects.hash(uid, subPeriod);
    }
}
