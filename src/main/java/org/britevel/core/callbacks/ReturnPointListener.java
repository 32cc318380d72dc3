/*
 * Callback carrying a received return point as a type byte and integer latitude and longitude.
 */
package org.britevel.core.callbacks;

public interface ReturnPointListener {
    void onReturnPointReceived(byte type, int lat, int lng);
}
