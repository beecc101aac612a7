// Stand-in for Play services' phenotype ConfigurationContentLoader (served only under an obfuscated name): the content provider a configuration's key/value rows are read from.
package com.google.android.gms.internal.measurement;

import android.content.ContentResolver;
import android.net.Uri;

public final class ConfigurationContentLoader {

    /** Column 0 is the key, column 1 the value. */
    public static final String[] COLUMNS = {"key", "value"};

    public final ContentResolver resolver;
    public final Uri uri;

    public ConfigurationContentLoader(ContentResolver resolver, Uri uri) {
        this.resolver = resolver;
        this.uri = uri;
    }
}
