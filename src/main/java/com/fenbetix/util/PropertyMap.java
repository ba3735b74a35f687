package com.fenbetix.util;

import java.util.HashMap;

/**
 * A map of property names to values; a value may be null.
 */
public class PropertyMap extends HashMap {
}
