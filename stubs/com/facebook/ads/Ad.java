// Stand-in for Facebook Audience Network's Ad (audience-network-sdk is not usable here): the type
// of every ad handed to a listener.
package com.facebook.ads;

public interface Ad {
}
