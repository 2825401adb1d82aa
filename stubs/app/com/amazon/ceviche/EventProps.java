// Stand-in for the device's Ceviche analytics library: an event's properties.
package com.amazon.ceviche;

import java.util.HashMap;

public class EventProps extends HashMap<String, Object> {
}
