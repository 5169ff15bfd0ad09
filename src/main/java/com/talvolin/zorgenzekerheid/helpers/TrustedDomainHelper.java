/*
 * Accepts a URI only when its host exactly matches one of the listed hosts and its scheme is https
 * or zz.
 */
package com.talvolin.zorgenzekerheid.helpers;

import android.net.Uri;

import java.util.Arrays;
import java.util.List;

public class TrustedDomainHelper {
    private static final List<String> whitelist = Arrays.asList(
        "www.portal.acc.example",
        "www.portal.example",
        "www.insurer.example"
    );
    public static boolean isTrustedDomain(Uri uri) {
        // Host matching is exact, so a subdomain or the bare host without www is rejected; a URI
        // without a host gives null, which the list does not contain.
        return whitelist.contains(uri.getHost()) && ("https".equals(uri.getScheme()) || "zz".equals(uri.getScheme()));
    }
}
