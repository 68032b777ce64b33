/*
 * Fragment for an about screen whose contact button opens a subject chooser and then a feedback
 * email. When it is hosted by NavigationViewActivity, it tells the host which navigation item is
 * active. The chosen subject index is kept in subjectType between the chooser's callbacks and is
 * turned into a string resource when the email is sent.
 */
package com.quaterex.texa.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.quaterex.texa.R;
import com.quaterex.texa.activities.NavigationViewActivity;
import com.quaterex.texa.dialogs.DialogButtonListener;
import com.quaterex.texa.dialogs.DialogCreater;
import com.quaterex.texa.utils.EmailUtils;
import com.quaterex.texa.utils.MyUtils;

public class AboutFragment extends Fragment {


    /**
     * Index chosen in the subject dialog. It is set by the neutral callback and read when the
     * positive callback sends the email.
     */
    int subjectType = 0;


    public AboutFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_about, container, false);
        // Other host activities are skipped, so the fragment still works outside the navigation
        // activity.
        if (getActivity() instanceof NavigationViewActivity)
            ((NavigationViewActivity) getActivity()).onFragmentTransactionTo(null, R.id.nav_about_app);
        Button bugClick = (Button) v.findViewById(R.id.btn_contact_us);
        bugClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFeedbackTypeDialog();
            }
        });
        Button help = (Button) v.findViewById(R.id.btn_help);
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyUtils.openUrl(getActivity(), getString(R.string.help_url));
            }
        });
        // The help button gets its click handler but is hidden right after, so its URL cannot be
        // opened while it stays GONE.
        help.setVisibility(View.GONE);
        return v;
    }


    private void showFeedbackTypeDialog() {
        // The dialog always opens on entry 0, so the subject starts there too.
        subjectType = 0;
        DialogCreater.getChooseSubjectDialog(getActivity(), new DialogButtonListener() {
            @Override
            public void onPositiveButtonClick(DialogInterface dialog, int which) {
                sendFeedbackEmail();
            }

            @Override
            public void onNegativeButtonClick(DialogInterface dialog, int which) {

            }

            @Override
            public void onNeutralButtonClick(DialogInterface dialog, int which) {
                // Records the index passed to the neutral callback. It is only used if a positive
                // click follows.
                subjectType = which;
            }
        }).show();

    }

    private void sendFeedbackEmail() {
        // Uses the last recorded index; if none was picked, it is still 0, which maps to the
        // suggestion subject.
        EmailUtils.sendFeedbackEmail(getActivity(), getString(convertTypeToStringId(subjectType)));
    }

    // 1 = bug, 2 = help, anything else = suggestion
    private int convertTypeToStringId(int type) {
        int stringId;
        switch (type) {
            case 1:
                stringId = R.string.Bug;
                break;
            case 2:
                stringId = R.string.Help;
                break;
            default:
                stringId = R.string.suggestion;
                break;
        }
        return stringId;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
