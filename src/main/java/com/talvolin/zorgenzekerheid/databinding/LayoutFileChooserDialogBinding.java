// Written by hand in the form that view binding generates for layout_file_chooser_dialog.xml
// (there is no Android Gradle plugin here to generate it).
package com.talvolin.zorgenzekerheid.databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talvolin.zorgenzekerheid.R;

/**
 * Holds the inflated file chooser layout and its four buttons as fields, so callers reach each
 * choice without looking it up again; the tests tap the same ids on the shown dialog.
 */
public final class LayoutFileChooserDialogBinding {
    private final LinearLayout rootView;

    public final Button cancel;

    public final Button fileUpload;

    public final Button selectPicture;

    public final Button takePicture;

    /**
     * Private, so inflate is the only way to get a binding, and every field is set from one
     * inflated view tree.
     */
    private LayoutFileChooserDialogBinding(LinearLayout rootView, Button cancel, Button fileUpload,
            Button selectPicture, Button takePicture) {
        this.rootView = rootView;
        this.cancel = cancel;
        this.fileUpload = fileUpload;
        this.selectPicture = selectPicture;
        this.takePicture = takePicture;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static LayoutFileChooserDialogBinding inflate(LayoutInflater inflater) {
        // A null parent with attachToRoot false returns the layout's own root, which the cast
        // expects to be a LinearLayout; another root element would throw ClassCastException here.
        var root = (LinearLayout) inflater.inflate(R.layout.layout_file_chooser_dialog, null, false);
        // findViewById returns null for an id the layout lacks, so a renamed id leaves that button
        // field null instead of failing at inflate time.
        return new LayoutFileChooserDialogBinding(root, root.findViewById(R.id.cancel),
            root.findViewById(R.id.fileUpload), root.findViewById(R.id.selectPicture),
            root.findViewById(R.id.takePicture));
    }
}
