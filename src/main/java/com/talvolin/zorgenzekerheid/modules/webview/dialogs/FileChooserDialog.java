/*
 * Shows a dialog with four buttons and reports the user's choice to a FileChooserListener. The
 * constructors mirror Dialog's own and only add the listener. Dialog runs onCreate, which builds
 * the layout, the first time the dialog is shown. Each choice button calls the listener before
 * dismissing, and the cancel button goes through cancel().
 */
package com.talvolin.zorgenzekerheid.modules.webview.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.talvolin.zorgenzekerheid.databinding.LayoutFileChooserDialogBinding;

public class FileChooserDialog extends Dialog {
    /**
     * Null until onCreate inflates the layout.
     */
    protected LayoutFileChooserDialogBinding binding;
    private final FileChooserListener listener;


    public FileChooserDialog(Context context, FileChooserListener listener) {
        super(context);
        this.listener = listener;
    }

    public FileChooserDialog(Context context, DialogInterface.OnCancelListener cancelListener, FileChooserListener listener) {
        // This variant is always cancelable and reports cancellation to the given listener.
        super(context, true, cancelListener);
        this.listener = listener;
    }

    public FileChooserDialog(Context context, int themeResId, FileChooserListener listener) {
        super(context, themeResId);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = LayoutFileChooserDialogBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());

        binding.takePicture.setOnClickListener(view -> takePicture());
        binding.selectPicture.setOnClickListener(view -> selectPicture());
        binding.fileUpload.setOnClickListener(view -> fileUpload());
        binding.cancel.setOnClickListener(view -> cancelDialog());
    }

    private void takePicture() {
        listener.takePicture();
        dismiss();
    }

    private void selectPicture() {
        listener.selectPicture();
        dismiss();
    }

    private void fileUpload() {
        listener.fileUpload();
        dismiss();
    }

    private void cancelDialog() {
        // Unlike dismiss(), cancel() also fires any OnCancelListener passed to the constructor, so
        // a caller can tell a cancel apart from a choice.
        cancel();
    }

    public interface FileChooserListener {
        void takePicture();

        void selectPicture();

        void fileUpload();
    }

}
