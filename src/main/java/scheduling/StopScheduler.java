/*
 * Holds one mutable Processor reference, null until assigned.
 */
package scheduling;

import processing.Processor;

public class StopScheduler {
    public Processor launcher;
}
