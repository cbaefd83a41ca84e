// Stand-in for the Mobvista SDK's Frame (not served by any registry here): a group of campaigns for
// frame layouts. No frames are loaded here.
package com.mobvista.msdk.out;

public class Frame {
}
