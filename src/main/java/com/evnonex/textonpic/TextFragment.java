/*
 * Supplies the content of a full-screen dialog that edits the text passed under EXTRA_NAME and
 * returns it under RESULT_FULL_NAME when confirmed. The library calls onDialogCreated to hand over
 * the controller, and this has to happen before onActivityCreated, which uses it to enable or
 * disable the confirm button as the text changes.
 */
package com.evnonex.textonpic;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.franmontiel.fullscreendialog.FullScreenDialogContent;
import com.franmontiel.fullscreendialog.FullScreenDialogController;

public class TextFragment extends Fragment implements FullScreenDialogContent {
    public static final String EXTRA_NAME = "EXTRA_NAME";
    public static final String RESULT_FULL_NAME = "RESULT_FULL_NAME";

    private EditText surname;
    private FullScreenDialogController dialogController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.text_fragment, container, false);
    }

    @Override
    public void onDialogCreated(FullScreenDialogController dialogController) {
        this.dialogController = dialogController;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        surname = getView().findViewById(R.id.surnameField);
        String text = getArguments().getString(EXTRA_NAME);
        // The default caption (compared ignoring case) counts as no text, so the field starts
        // empty with a gray hint and the confirm button starts disabled.
        if (text.equalsIgnoreCase("Double tap to edit!")) {
            surname.setHintTextColor(Color.GRAY);
            surname.setHint("Insert text");
        } else {
            surname.setText(text);
        }

// The confirm button should be enabled only if the surname is not empty
        dialogController.setConfirmButtonEnabled(!surname.getText().toString().isEmpty());

// Listen the changes to enable/disable the confirm button
        surname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence str, int start, int before, int count) {
                // The text is trimmed here, so input made only of spaces disables confirm; the
                // check at setup does not trim.
                dialogController.setConfirmButtonEnabled(!str.toString().trim().isEmpty());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public boolean onConfirmClick(FullScreenDialogController dialog) {
        Bundle result = new Bundle();
        // The text is returned untrimmed, exactly as typed.
        result.putString(RESULT_FULL_NAME, surname.getText().toString());
        dialog.confirm(result);
        // The soft keyboard is hidden from whichever view has focus, because confirming closes the
        // dialog while the keyboard may still be open.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return true;
    }

    @Override
    public boolean onDiscardClick(FullScreenDialogController dialog) {
        dialogController.discard();
        return true;
    }

    @Override
    public boolean onExtraActionClick(MenuItem menuItem, FullScreenDialogController dialog) {
        Toast.makeText(getContext(), menuItem.getTitle(), Toast.LENGTH_SHORT).show();
        return false;
    }
}
