/*
 * Runs a full-screen dialog whose body is a fragment named by its class. The Builder packs the
 * title, button text, content class name and content arguments into the fragment's arguments, and
 * onCreateView creates the content once under the tag "content". Close, back and confirm are
 * handed to the content, which then calls back confirm, discard or discardFromExtraAction. Each of
 * those notifies its listener, if one is set, and dismisses. The listeners are held only in
 * fields, not in the arguments, so a dialog the system recreates has none until they are set
 * again.
 */
package com.franmontiel.fullscreendialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.evnonex.textonpic.R;

/**
 * A full-screen dialog with a title, a close action and a confirm button around a content
 * fragment. The content implements {@link FullScreenDialogContent} and closes the dialog through
 * the {@link FullScreenDialogController} it is handed.
 */
public class FullScreenDialogFragment extends DialogFragment implements FullScreenDialogController {

    /**
     * Argument keys written by Builder.build and read back in onCreateView.
     */
    private static final String BUILDER_TITLE = "BUILDER_TITLE";
    private static final String BUILDER_CONFIRM_BUTTON = "BUILDER_CONFIRM_BUTTON";
    private static final String BUILDER_CONTENT = "BUILDER_CONTENT";
    private static final String BUILDER_CONTENT_ARGS = "BUILDER_CONTENT_ARGS";
    /**
     * The content fragment is added under this tag, and getContent and onCreate find it by it.
     */
    private static final String CONTENT_TAG = "content";

    public interface OnConfirmListener {
        void onConfirm(@Nullable Bundle result);
    }

    public interface OnDiscardListener {
        void onDiscard();
    }

    public interface OnDiscardFromExtraActionListener {
        void onDiscardFromExtraAction(int actionId, @Nullable Bundle result);
    }

    /**
     * Each may be null; the matching callback is then skipped, but the dialog still dismisses.
     */
    private OnConfirmListener onConfirmListener;
    private OnDiscardListener onDiscardListener;
    private OnDiscardFromExtraActionListener onDiscardFromExtraActionListener;

    /**
     * Assigned in onCreateView, so it is null before the first view is made.
     */
    private Button confirmButton;

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public void setOnDiscardListener(OnDiscardListener onDiscardListener) {
        this.onDiscardListener = onDiscardListener;
    }

    public void setOnDiscardFromExtraActionListener(OnDiscardFromExtraActionListener listener) {
        this.onDiscardFromExtraActionListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A content restored with the dialog gets its controller again before its views are used.
        Fragment content = getChildFragmentManager().findFragmentByTag(CONTENT_TAG);
        // On a first creation the child manager holds no content yet, so nothing happens here and
        // onCreateView does the wiring instead.
        if (content != null) {
            ((FullScreenDialogContent) content).onDialogCreated(this);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // A non-floating theme makes the dialog window fill the screen. Back asks the content, as
        // the close action does.
        return new Dialog(requireContext(), androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar) {
            @Override
            public void onBackPressed() {
                // Replaces the default dismissal on back, so the dialog stays open until the
                // content calls one of the controller methods.
                onDiscardButtonClick();
            }
        };
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.full_screen_dialog, container, false);

        ((TextView) view.findViewById(R.id.full_screen_dialog_title))
                .setText(requireArguments().getString(BUILDER_TITLE));

        confirmButton = view.findViewById(R.id.full_screen_dialog_confirm);
        confirmButton.setText(requireArguments().getString(BUILDER_CONFIRM_BUTTON));
        // Confirm does not close the dialog by itself: the content's onConfirmClick decides, and
        // it calls confirm when it is done.
        confirmButton.setOnClickListener(v -> getContent().onConfirmClick(this));

        view.findViewById(R.id.full_screen_dialog_close).setOnClickListener(v -> onDiscardButtonClick());

        // After a restore the child fragment manager brings the content back itself, and onCreate
        // has already handed it this controller. Adding it again would put a second copy under the
        // same tag.
        if (savedInstanceState == null) {
            // The class name stored by the Builder is resolved through the fragment factory. The
            // cast just below throws ClassCastException if the class does not implement
            // FullScreenDialogContent.
            Fragment content = getChildFragmentManager().getFragmentFactory().instantiate(
                    requireContext().getClassLoader(), requireArguments().getString(BUILDER_CONTENT));
            content.setArguments(requireArguments().getBundle(BUILDER_CONTENT_ARGS));
            ((FullScreenDialogContent) content).onDialogCreated(this);
            // The commit runs later, so getContent finds nothing until the transaction has
            // executed. The click handlers wired above can only fire after that.
            getChildFragmentManager().beginTransaction()
                    .add(R.id.full_screen_dialog_content, content, CONTENT_TAG)
                    .commit();
        }
        return view;
    }

    /**
     * Looks the content up on each call instead of holding it, so the instance restored after
     * recreation is the one used.
     */
    private FullScreenDialogContent getContent() {
        return (FullScreenDialogContent) getChildFragmentManager().findFragmentByTag(CONTENT_TAG);
    }

    private void onDiscardButtonClick() {
        getContent().onDiscardClick(this);
    }

    @Override
    public void confirm(Bundle data) {
        // The listener runs before dismiss, while the dialog is still showing.
        if (onConfirmListener != null) {
            onConfirmListener.onConfirm(data);
        }
        dismiss();
    }

    @Override
    public void discard() {
        if (onDiscardListener != null) {
            onDiscardListener.onDiscard();
        }
        dismiss();
    }

    @Override
    public void discardFromExtraAction(int actionId, Bundle data) {
        if (onDiscardFromExtraActionListener != null) {
            onDiscardFromExtraActionListener.onDiscardFromExtraAction(actionId, data);
        }
        dismiss();
    }

    @Override
    public void setConfirmButtonEnabled(boolean enabled) {
        // The content calls this once its views exist, so after the dialog's own.
        confirmButton.setEnabled(enabled);
    }

    /**
     * Collects the settings that build turns into arguments and listeners. The Context given to
     * the constructor is not kept.
     */
    public static class Builder {
        private String title;
        private String confirmButton;
        private Class<? extends Fragment> contentClass;
        private Bundle contentArguments;
        private OnConfirmListener onConfirmListener;
        private OnDiscardListener onDiscardListener;
        private OnDiscardFromExtraActionListener onDiscardFromExtraActionListener;

        public Builder(Context context) {
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setConfirmButton(String text) {
            this.confirmButton = text;
            return this;
        }

        public Builder setContent(Class<? extends Fragment> contentClass, Bundle contentArguments) {
            this.contentClass = contentClass;
            this.contentArguments = contentArguments;
            return this;
        }

        public Builder setOnConfirmListener(OnConfirmListener listener) {
            this.onConfirmListener = listener;
            return this;
        }

        public Builder setOnDiscardListener(OnDiscardListener listener) {
            this.onDiscardListener = listener;
            return this;
        }

        public Builder setOnDiscardFromActionListener(OnDiscardFromExtraActionListener listener) {
            this.onDiscardFromExtraActionListener = listener;
            return this;
        }

        /**
         * contentClass.getName() is called here, so setContent must come first or build throws a
         * NullPointerException. The title and button text may be null; TextView then shows empty
         * text.
         */
        public FullScreenDialogFragment build() {
            Bundle args = new Bundle();
            args.putString(BUILDER_TITLE, title);
            args.putString(BUILDER_CONFIRM_BUTTON, confirmButton);
            args.putString(BUILDER_CONTENT, contentClass.getName());
            args.putBundle(BUILDER_CONTENT_ARGS, contentArguments);

            FullScreenDialogFragment fragment = new FullScreenDialogFragment();
            fragment.setArguments(args);
            fragment.setOnConfirmListener(onConfirmListener);
            fragment.setOnDiscardListener(onDiscardListener);
            fragment.setOnDiscardFromExtraActionListener(onDiscardFromExtraActionListener);
            return fragment;
        }
    }
}
