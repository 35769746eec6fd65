package com.bralazo.alarm.alarm.code;

/**
 * A point in time. SnoozeClass only declares a field of this type.
 */
public class DateTime {
}
