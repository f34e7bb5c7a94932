// Stand-in: replacement for the maker's modified osmdroid
// (org.osmdroid.tileprovider.util.SimpleRegisterReceiver): an IRegisterReceiver on a Context.
package org.osmdroid.tileprovider.util;

import android.content.Context;

import org.osmdroid.tileprovider.IRegisterReceiver;

public class SimpleRegisterReceiver implements IRegisterReceiver {

    private final Context mContext;

    public SimpleRegisterReceiver(final Context pContext) {
        mContext = pContext;
    }
}
