// Stand-in for the StartApp banner, which is not served here: the app only declares a field of it.
package com.startapp.android.publish.banner;

/**
 * Not a View here, unlike StartApp's.
 */
public class Banner {
}
