package com.rallarix.alert.shadows;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * The support library's TintResources, which every AppCompatActivity has, is built with the system
 * class loader, not Robolectric's: a drawable named by its class (the small progress bar's) then
 * loads as another class and fails, unless an earlier test had cached it. Drawables load with the
 * class loader of the Android classes, as on a device.
 */
@Implements(className = "android.graphics.drawable.DrawableInflater", isInAndroidSdk = false)
public class ShadowDrawableInflater {

    @RealObject
    private Object realInflater;

    @Implementation
    protected void __constructor__(Resources res, ClassLoader classLoader) {
        ReflectionHelpers.setField(realInflater, "mRes", res);
        ReflectionHelpers.setField(realInflater, "mClassLoader", Resources.class.getClassLoader());
    }
}
