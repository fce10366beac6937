package dev.torrerix.android.redfm.utilities;

import android.util.Patterns;
import android.widget.EditText;

/**
 * Checks form fields. Each method returns true when the field is invalid, after showing the given
 * message on the field, so a caller stops at the first invalid one.
 */
public class FieldsValidator {

    /**
     * A mobile number is ten digits; the country code is added by the callers.
     */
    public boolean validatePhoneNumberSpace(EditText field, String errorMessage) {
        return showErrorIf(!field.getText().toString().trim().matches("\\d{10}"), field, errorMessage);
    }

    public boolean validateEmail(EditText field, String errorMessage) {
        return showErrorIf(!Patterns.EMAIL_ADDRESS.matcher(field.getText().toString().trim()).matches(),
                field, errorMessage);
    }

    public boolean validateUsernameSpace(EditText field, String errorMessage) {
        return showErrorIf(field.getText().toString().trim().isEmpty(), field, errorMessage);
    }

    private boolean showErrorIf(boolean invalid, EditText field, String errorMessage) {
        if (invalid) {
            field.setError(errorMessage);
            field.requestFocus();
        } else {
            field.setError(null);
        }
        return invalid;
    }
}
