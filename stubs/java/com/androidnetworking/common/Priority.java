// Stand-in for Fast Android Networking's request priority (com.androidnetworking.common.Priority),
// written for this app's callers, which only pass HIGH. The stand-in runs requests in order.
package com.androidnetworking.common;

public enum Priority {
    LOW,
    MEDIUM,
    HIGH,
    IMMEDIATE
}
