/*
 * Builds a modal password dialog in one of five modes for either the app password or the hidden
 * password, and stores or checks values through MyPrefHandler. The constructor only records
 * settings. onCreate inflates the shared layout, shows the fields the mode needs, picks the
 * message and buttons, and returns a dialog the caller must show. Once the dialog is shown, its
 * positive button is rewired so it validates first and keeps the dialog open on bad input. On
 * success that button writes or clears preferences, reports to the listener and dismisses, while
 * negative and neutral clicks go straight to the listener.
 */
package com.quaterex.texa.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quaterex.texa.R;
import com.quaterex.texa.utils.MyPrefHandler;

public class PasswordDialogMaker {


    /**
     * Mode of the dialog: it decides which fields are visible, which buttons appear and what the
     * positive button does. Each constant carries an int code from 1 to 5, returned by getValue.
     */
    public enum PassWordDialogType {
        createPassword(1),
        askPassword(2),
        forgetPassword(3),
        resetPassword(4),
        removePassword(5);

        int value;

        PassWordDialogType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Selects which preference key set is used. Reads treat any value other than PASSWORD_HIDDEN
     * as the app password, while writes treat any value other than PASSWORD_APP as hidden, so
     * callers must pass exactly one of these two.
     */
    public static final int PASSWORD_APP = 1;
    public static final int PASSWORD_HIDDEN = 2;

    /**
     * Assigned in initViews, which onCreate runs first; the click handler and checkData read
     * these, so they are null until onCreate has been called.
     */
    private View mainView;
    private EditText password;
    private EditText passwordCheck;
    private EditText question;
    private EditText answer;
    private EditText answerCheck;
    private Activity activity;
    private PassWordDialogType dialogType;
    private DialogButtonListener listener;
    private int passwordType;

    public PasswordDialogMaker(Activity activity, PassWordDialogType dialogType, int passwordType, DialogButtonListener listener) {
        this.activity = activity;
        this.dialogType = dialogType;
        this.listener = listener;
        this.passwordType = passwordType;
    }


    public Dialog onCreate() {
        initViews();

        // Attached to the positive button through the builder, but overrideClickOfDialog replaces
        // that button's click handler when the dialog is shown, so positive clicks are handled
        // there instead.
        DialogInterface.OnClickListener positiveButtonClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onNegativeButtonClick(dialog, which);
                }
            }
        };
        DialogInterface.OnClickListener negativeButtonClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onNegativeButtonClick(dialog, which);
                }
            }
        };

        // Only askPassword adds a neutral button. Its click reaches the listener without any
        // validation, and the dialog's default button handling closes the dialog.
        DialogInterface.OnClickListener neutralButtonClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onNeutralButtonClick(dialog, which);
                }
            }
        };


        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Each mode sets its own message and buttons. resetPassword has only a positive button, so
        // together with the non-cancelable settings below, that dialog can only be left by
        // entering a valid new password.
        if (dialogType == PassWordDialogType.createPassword) {
            builder.setMessage(passwordType == PASSWORD_HIDDEN ? R.string.set_hidden_password : R.string.set_app_password)
                    .setPositiveButton(R.string.set_password, positiveButtonClick)
                    .setNegativeButton(R.string.cancel, negativeButtonClick);
        } else if (dialogType == PassWordDialogType.askPassword) {
            builder.setMessage(passwordType == PASSWORD_HIDDEN ? R.string.enter_hidden_password : R.string.enter_app_password)
                    .setPositiveButton(R.string.ok, positiveButtonClick)
                    .setNeutralButton(R.string.forget, neutralButtonClick)
                    .setNegativeButton(R.string.cancel, negativeButtonClick);

        } else if (dialogType == PassWordDialogType.forgetPassword) {
            builder.setMessage(passwordType == PASSWORD_HIDDEN ? R.string.forget_hidden_password : R.string.forget_hidden_password)
                    .setPositiveButton(R.string.ok, positiveButtonClick)
                    .setNegativeButton(R.string.cancel, negativeButtonClick);
        } else if (dialogType == PassWordDialogType.resetPassword) {
            builder.setMessage(passwordType == PASSWORD_HIDDEN ? R.string.reset_hidden_password : R.string.reset_app_password)
                    .setPositiveButton(R.string.ok, positiveButtonClick);

        } else if (dialogType == PassWordDialogType.removePassword) {
            builder.setMessage(passwordType == PASSWORD_HIDDEN ? R.string.password_remove : R.string.password_remove)
                    .setPositiveButton(R.string.remove, positiveButtonClick)
                    .setNegativeButton(R.string.cancel, negativeButtonClick);

        }
        if (mainView != null) {
            builder.setView(mainView);
        }
        // Create the AlertDialog object and return it
        AlertDialog dialog = builder.create();
        // Button views exist only after the dialog is shown, so the handler is installed through
        // an OnShowListener. This must be set before the caller calls show.
        overrideClickOfDialog(dialog);


        // The back key and taps outside do not close the dialog, so it ends only through one of
        // its buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private void overrideClickOfDialog(final AlertDialog dialog) {
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface d) {

                // Replacing the button's View click handler removes the dialog's automatic
                // dismiss. Each failing branch below can therefore return and leave the dialog
                // open with its error visible.
                Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dialogType == PassWordDialogType.createPassword) {
                            // createPassword needs the password, its repeat, the question, the
                            // answer and its repeat. On failure, checkData has already marked the
                            // bad fields with errors.
                            if (!checkData(true)) {
                                return;
                            }
                            String pass = password.getText().toString();
                            String ques = question.getText().toString();
                            String ans = answer.getText().toString();
                            // The question and answer are saved with the password so that
                            // forgetPassword can later show the question and check the answer.
                            if (passwordType == PASSWORD_APP) {
                                MyPrefHandler.writeStringToPreference(MyPrefHandler.PREF_PASSWORD, pass);
                                MyPrefHandler.writeStringToPreference(MyPrefHandler.PREF_QUESTION, ques);
                                MyPrefHandler.writeStringToPreference(MyPrefHandler.PREF_ANSWER, ans);
                            } else {
                                MyPrefHandler.writeStringToPreference(MyPrefHandler.PREF_HIDDEN_PASSWORD, pass);
                                MyPrefHandler.writeStringToPreference(MyPrefHandler.PREF_HIDDEN_QUESTION, ques);
                                MyPrefHandler.writeStringToPreference(MyPrefHandler.PREF_HIDDEN_ANSWER, ans);
                            }
                            Toast.makeText(activity, R.string.password_set, Toast.LENGTH_SHORT).show();
                        } else if (dialogType == PassWordDialogType.askPassword) {
                            String pass = MyPrefHandler.readStringFromPreference(passwordType == PASSWORD_HIDDEN ? MyPrefHandler.PREF_HIDDEN_PASSWORD : MyPrefHandler.PREF_PASSWORD);
                            String enteredPass = password.getText().toString();
                            // String.equals compares exactly, including case and spaces. In ask
                            // mode a wrong entry keeps its text, unlike remove mode, which clears
                            // it.
                            if (!enteredPass.equals(pass)) {
                                Toast.makeText(activity, R.string.wrong_password, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else if (dialogType == PassWordDialogType.forgetPassword) {
                            String ans = MyPrefHandler.readStringFromPreference(passwordType == PASSWORD_HIDDEN ? MyPrefHandler.PREF_HIDDEN_ANSWER : MyPrefHandler.PREF_ANSWER);
                            String enteredAns = answer.getText().toString();
                            if (!enteredAns.equals(ans)) {
                                // A wrong answer is cleared so the user retypes it, and the dialog
                                // stays open.
                                answer.setText("");
                                Toast.makeText(activity, R.string.wrong_answer, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else if (dialogType == PassWordDialogType.resetPassword) {
                            // Only the two password fields are checked, since they are the only
                            // inputs visible in reset mode. The stored question and answer stay as
                            // they were.
                            if (!checkData(false)) {
                                return;
                            }
                            String pass = password.getText().toString();
                            if (passwordType == PASSWORD_APP) {
                                MyPrefHandler.writeStringToPreference(MyPrefHandler.PREF_PASSWORD, pass);
                            } else {
                                MyPrefHandler.writeStringToPreference(MyPrefHandler.PREF_HIDDEN_PASSWORD, pass);
                            }
                            Toast.makeText(activity, R.string.password_reset, Toast.LENGTH_SHORT).show();
                        } else if (dialogType == PassWordDialogType.removePassword) {
                            String pass = MyPrefHandler.readStringFromPreference(passwordType == PASSWORD_HIDDEN ? MyPrefHandler.PREF_HIDDEN_PASSWORD : MyPrefHandler.PREF_PASSWORD);
                            String enteredPass = password.getText().toString();
                            if (!enteredPass.equals(pass)) {
                                password.setText("");
                                Toast.makeText(activity, R.string.wrong_password, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The current password must be entered first. Only then are the
                            // password, question and answer for this type all emptied.
                            removePassword();
                            Toast.makeText(activity, R.string.password_removed, Toast.LENGTH_SHORT).show();
                        }
                        // Reached only on success. The listener receives null and 0 instead of the
                        // dialog, so it must not rely on those arguments from this path.
                        if (listener != null)
                            listener.onPositiveButtonClick(null,0);
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Hides every input, then shows only the ones the mode uses. checkData and the click handler
     * read only fields that are visible in their mode.
     */
    private void initViews() {
        mainView = activity.getLayoutInflater()
                .inflate(R.layout.activity_password, null);

        password = (EditText) mainView.findViewById(R.id.password);
        passwordCheck = (EditText) mainView.findViewById(R.id.password_check);

        question = (EditText) mainView.findViewById(R.id.question);
        answer = (EditText) mainView.findViewById(R.id.answer);
        answerCheck = (EditText) mainView.findViewById(R.id.answer_check);

        TextView instruction = (TextView) mainView.findViewById(R.id.instruction);


        password.setVisibility(View.GONE);
        passwordCheck.setVisibility(View.GONE);
        instruction.setVisibility(View.GONE);


        question.setVisibility(View.GONE);
        answer.setVisibility(View.GONE);
        answerCheck.setVisibility(View.GONE);

        if (dialogType == PassWordDialogType.createPassword) {
            password.setVisibility(View.VISIBLE);
            passwordCheck.setVisibility(View.VISIBLE);
            instruction.setVisibility(View.VISIBLE);


            question.setVisibility(View.VISIBLE);
            answer.setVisibility(View.VISIBLE);
            answerCheck.setVisibility(View.VISIBLE);

        } else if (dialogType == PassWordDialogType.askPassword || dialogType == PassWordDialogType.removePassword) {

            password.setVisibility(View.VISIBLE);
            // Ask and remove share the single password field. Its hint says whether the app
            // password or the hidden password is wanted.
            password.setHint(passwordType == PASSWORD_HIDDEN ? R.string.enter_hidden_password : R.string.enter_app_password);
        } else if (dialogType == PassWordDialogType.forgetPassword) {
            instruction.setVisibility(View.VISIBLE);
            // The stored recovery question becomes the prompt for the answer field.
            instruction.setText(MyPrefHandler.readStringFromPreference(passwordType == PASSWORD_HIDDEN ? MyPrefHandler.PREF_HIDDEN_QUESTION : MyPrefHandler.PREF_QUESTION));
            answer.setVisibility(View.VISIBLE);
            answer.setHint(R.string.settings_password_answer);
        } else if (dialogType == PassWordDialogType.resetPassword) {
            password.setVisibility(View.VISIBLE);
            passwordCheck.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes empty strings rather than deleting the keys, so the password, question and answer for
     * the chosen type are cleared together.
     */
    private void removePassword() {
        if (passwordType == PASSWORD_APP) {
            MyPrefHandler.writeStringToPreference(MyPrefHandler.PREF_PASSWORD, "");
            MyPrefHandler.writeStringToPreference(MyPrefHandler.PREF_QUESTION, "");
            MyPrefHandler.writeStringToPreference(MyPrefHandler.PREF_ANSWER, "");
        } else {
            MyPrefHandler.writeStringToPreference(MyPrefHandler.PREF_HIDDEN_PASSWORD, "");
            MyPrefHandler.writeStringToPreference(MyPrefHandler.PREF_HIDDEN_QUESTION, "");
            MyPrefHandler.writeStringToPreference(MyPrefHandler.PREF_HIDDEN_ANSWER, "");
        }
    }

    /**
     * Returns true only when every required field is filled and each repeat matches. Every failing
     * field gets an error, not just the first one. Example: password "ab", repeat "ab", empty
     * question, answer "x", repeat "x" with checkForQuestion true returns false and marks only the
     * question. With checkForQuestion false, the three recovery fields are ignored.
     */
    private boolean checkData(boolean checkForQuestion) {
        boolean check = true;
        boolean passwordFull = false;
        boolean passwordMatch = false;
        boolean questionFull = false;
        boolean answerFull = false;
        boolean answerMatch = false;
        if (password.getText().toString().length() > 0) {
            passwordFull = true;
        }
        // The repeat must be non-empty as well as equal, so an empty repeat never counts as a
        // match.
        if (passwordCheck.getText().toString().length() > 0 && password.getText().toString().equals(passwordCheck.getText().toString())) {
            passwordMatch = true;
        }
        if (question.getText().toString().length() > 0) {
            questionFull = true;
        }
        if (answer.getText().toString().length() > 0) {
            answerFull = true;
        }
        if (answerCheck.getText().toString().length() > 0 && answer.getText().toString().equals(answerCheck.getText().toString())) {
            answerMatch = true;
        }
        if (!passwordFull || !passwordMatch) {
            check = false;
            if (!passwordFull) {
                password.setError(activity.getString(R.string.settings_password_not_matching));
            }
            if (!passwordMatch) {
                passwordCheck.setError(activity.getString(R.string.settings_password_not_matching));
            }
        }
        if (checkForQuestion && (!questionFull || !answerFull || !answerMatch)) {
            check = false;
            if (!questionFull) {
                question.setError(activity.getString(R.string.settings_password_question));
            }
            if (!answerFull) {
                answer.setError(activity.getString(R.string.settings_answer_not_matching));
            }
            if (!answerMatch) {
                answerCheck.setError(activity.getString(R.string.settings_answer_not_matching));
            }
        }
        return check;
    }
}
