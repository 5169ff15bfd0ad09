package com.talvolin.zorgenzekerheid.modules.webview.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.talvolin.zorgenzekerheid.databinding.LayoutFileChooserDialogBinding;

/**
 * Offers three upload sources. Each choice calls the listener and then dismisses; Cancel goes
 * through cancel() so the OnCancelListener fires.
 */
public class FileChooserDialog extends Dialog {
    protected LayoutFileChooserDialogBinding binding;
    private final FileChooserListener listner;


    public FileChooserDialog(Context context, FileChooserListener listner) {
        super(context);
        this.listner = listner;
    }

    public FileChooserDialog(Context context, DialogInterface.OnCancelListener cancelListener, FileChooserListener listner) {
        // Passing true makes the dialog cancelable, so a back press also reaches cancelListener.
        super(context, true, cancelListener);
        this.listner = listner;
    }

    public FileChooserDialog(Context context, int themeResId, FileChooserListener listner) {
        super(context, themeResId);
        this.listner = listner;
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
        listner.takePicture();
        dismiss();
    }

    private void selectPicture() {
        listner.selectPicture();
        dismiss();
    }

    private void fileUpload() {
        listner.fileUpload();
        dismiss();
    }

    /**
     * Only this path and a back press reach the OnCancelListener; dismiss() after a choice does
     * not.
     */
    private void cancelDialog() {
        cancel();
    }

    public interface FileChooserListener {
        void takePicture();

        void selectPicture();

        void fileUpload();
    }

}
