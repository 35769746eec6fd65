package com.bralazo.alarm.alarm.code;

/**
 * SnoozeClass constructs one and uses it no further.
 */
public class SnoozeService {
}
