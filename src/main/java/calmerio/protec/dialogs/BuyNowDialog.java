/*
 * Offers a yearly and a monthly subscription and tells the listener which one was tapped, then
 * dismisses. Which options appear and which title is shown depend on static fields of
 * MainActivity, read once in initViews. The current SKU hides the matching option, and the
 * subscribed and auto-renew flags pick the prompt. A static Constants.DIALOG_DEFAULTS flag is
 * false from construction until dismissal.
 */
package calmerio.protec.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import calmerio.protec.Constants;
import calmerio.protec.MainActivity;
import calmerio.protec.R;

public class BuyNowDialog extends Dialog {

    private final BuyNowDialog.BuyNowDialogListener listener;
    private final Context context;
    private TextView yearSubscriptionButton;
    private FrameLayout clickableFrame;
    private ImageView closeButton;
    private TextView monthSubscriptionButton;
    private TextView title;
    private TextView yearPrice;
    private TextView monthPrice;

    public BuyNowDialog(Context context, BuyNowDialog.BuyNowDialogListener listener) {
        super(context);
        this.listener = listener;
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_buy_now);
        initWindow();
        initViews();
        Constants.DIALOG_DEFAULTS.CLOSED_BUY_NOW_DIALOG = false;
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Constants.DIALOG_DEFAULTS.CLOSED_BUY_NOW_DIALOG = true;
            }
        });
    }

    private void initWindow() {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(lp);
    }

    private void initViews() {
        clickableFrame = findViewById(R.id.clickable_frame);
        title = findViewById(R.id.title);
        yearPrice = findViewById(R.id.year_price);
        monthPrice = findViewById(R.id.month_price);
        closeButton = findViewById(R.id.close_button);
        yearSubscriptionButton = findViewById(R.id.year);
        monthSubscriptionButton = findViewById(R.id.month);

        // Tapping the clickable frame closes the dialog without notifying the listener.
        clickableFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        yearSubscriptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.yearlySubscription();
                dismiss();
            }
        });

        monthSubscriptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.monthlySubscription();
                dismiss();
            }
        });

        // MainActivity.mSubscriptionSku must be non-null before this dialog is built. The plan
        // already held is hidden: a monthly SKU leaves only the yearly button and price, a yearly
        // SKU leaves only the monthly ones, and any other value shows both.
        if (MainActivity.mSubscriptionSku.equals("monthly_subscription_new")) {
            monthSubscriptionButton.setVisibility(View.GONE);
            monthPrice.setVisibility(View.GONE);
        } else if (MainActivity.mSubscriptionSku.equals("yearly_subscription_new")) {
            yearSubscriptionButton.setVisibility(View.GONE);
            yearPrice.setVisibility(View.GONE);
        } else {
            monthSubscriptionButton.setVisibility(View.VISIBLE);
            yearSubscriptionButton.setVisibility(View.VISIBLE);
            monthPrice.setVisibility(View.VISIBLE);
            yearPrice.setVisibility(View.VISIBLE);
        }

        //настраиваем имя диалога
        if (!MainActivity.mSubscribed) {
            // This branch covers users who are not subscribed. Subscribed users get the update
            // prompt when auto-renew is on and the re-signup prompt when it is off, so
            // mAutoRenewEnabled is read only for subscribed users.
            title.setText(R.string.subscription_period_prompt);
        } else if (MainActivity.mAutoRenewEnabled) {
            title.setText(R.string.subscription_update_prompt);
        } else {
            title.setText(R.string.subscription_resignup_prompt);
        }
    }

    /**
     * Host callbacks, each called before the dialog dismisses itself.
     */
    public interface BuyNowDialogListener {
        void yearlySubscription();
        void monthlySubscription();
    }
}
