package com.nordetix;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Host fix: Robolectric's AssetManager.list returns every file below a folder ("1/a/MainJson.json");
 * a device returns the folder's own entries ("1"), which TemplateDataManager relies on.
 */
@Implements(value = AssetManager.class, minSdk = 34)
public class AssetListShadow extends ShadowArscAssetManager14 {
    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        Set<String> names = new LinkedHashSet<>();
        for (String name : ShadowArscAssetManager14.nativeList(ptr, path)) {
            // Only the first path segment is kept, so nested files collapse into their top folder;
            // the LinkedHashSet drops repeats and keeps first-seen order.
            names.add(name.split("/")[0]);
        }
        return names.toArray(new String[0]);
    }
}
