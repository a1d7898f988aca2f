/*
 * Bottom sheet that asks for a page number and passes it to a listener. The maximum page comes in
 * through the constructor, is shown in a label, and is used as the upper bound of an
 * InputFilterMinMax on the text field, with 1 as the lower bound. The Go button does nothing on
 * empty input. Otherwise it parses the text, calls the listener if one is set, and dismisses the
 * sheet.
 */
package com.zendedor.animewallpapers2.BottomSheets;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.textfield.TextInputEditText;
import com.zendedor.animewallpapers2.R;
import com.zendedor.animewallpapers2.Utils.InputFilterMinMax;

public class GoToPageBottomsheet extends BottomSheetDialogFragment {

    private OnGoToPageListener onGoToPageListener;
    private TextInputEditText pageET;
    /**
     * Stays 0 when the no-argument constructor is used.
     */
    private int maxPage;

    public GoToPageBottomsheet() {
    }

    public GoToPageBottomsheet(int maxPage) {
        this.maxPage = maxPage;
    }

    private View.OnClickListener onGoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Returning here leaves the sheet open, so an empty field is neither sent nor
            // dismissed.
            if (pageET.getText().toString().isEmpty()) return;
            if (onGoToPageListener != null)
                onGoToPageListener.goToPage(Integer.parseInt(pageET.getText().toString()));
            // The sheet closes even when no listener is registered.
            dismiss();
        }
    };

    public void setOnGoToPageClickListener(OnGoToPageListener onGoToPageListener) {
        this.onGoToPageListener = onGoToPageListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottomsheet_custom_page, container, false);
        pageET = view.findViewById(R.id.pageET);
        ImageView goBTN = view.findViewById(R.id.goBTN);
        TextView maxPageTV = view.findViewById(R.id.maxPageTV);
        maxPageTV.setText(getString(R.string.max_page) + ": " + maxPage);

        goBTN.setOnClickListener(onGoClickListener);
        // The bounds are passed as strings. With maxPage 12, the filter is built from "1" and
        // "12".
        pageET.setFilters(new InputFilter[]{new InputFilterMinMax("1", String.valueOf(maxPage))});

        return view;
    }

    public interface OnGoToPageListener {
        void goToPage(int page);
    }
}
