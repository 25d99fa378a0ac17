/*
 * Shows service entries three to a row and turns taps on them into payment and account actions.
 * getView binds labels and images from the entry list and tags each icon with its flat index.
 * onClick pairs that index with the icon id and then does one of four things: starts
 * ServicePaymentActivity or another screen with the raw session JSON, opens a chooser dialog,
 * opens an input dialog, or starts a background task. The input dialogs store the amount, IPIN and
 * expiry in shared fields before they start an AsyncTask. That task encrypts the session PIN,
 * builds a message, posts it as JSON to an endpoint under the session's IPG URL, and passes the
 * reply to the matching on...Response method. Each response method maps the response code to a
 * message, fills a TransactionData receipt, starts ReceiptActivity and finishes the hosting
 * activity.
 */
package bellatia.bravomobile.services;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import bellatia.bravomobile.R;
import bellatia.bravomobile.ImageLoader;
import bellatia.bravomobile.MainActivity;
import bellatia.bravomobile.activity.CardManagementActivity;
import bellatia.bravomobile.activity.MeterListActivity;
import bellatia.bravomobile.activity.ReceiptActivity;
import bellatia.bravomobile.activity.ServicePaymentActivity;
import bellatia.bravomobile.activity.TransactionHistoryActivity;
import bellatia.bravomobile.model.AppSessionData;
import bellatia.bravomobile.model.BalanceMessage;
import bellatia.bravomobile.model.CashOutMessage;
import bellatia.bravomobile.model.ExternalFeeTransaction;
import bellatia.bravomobile.model.TransactionDetails;
import bellatia.bravomobile.model.TransactionEnvelope;
import bellatia.bravomobile.model.TransactionMessage;
import bellatia.bravomobile.model.UserAccount;
import bellatia.bravomobile.util.CryptoUtil;
import bellatia.bravomobile.util.DateFormatter;
import bellatia.bravomobile.util.ResponseForwarder;
import bellatia.bravomobile.util.ResponseMessages;
import bellatia.bravomobile.util.TransactionData;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the list adapter and also as the single click listener for every icon it inflates. One
 * instance therefore holds the row binding, the per-icon dispatch and the transaction state that
 * the dialogs and background tasks share.
 */
public class ServicesAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Used for inflating, resources, dialogs and starting activities. Every navigation path casts
     * it to Activity to finish the current screen, so passing any other kind of Context makes
     * those paths throw ClassCastException.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Flat list of entries shown three per row. Only getLabel and getImage are read from each
     * entry, and an entry's index in this list is the value onClick later receives as the icon
     * tag.
     */
    private ArrayList<MainActivity> items;
    /**
     * Chosen once at construction and applied to every bound row by getView, which sets or clears
     * the bottom-alignment rule on all three containers.
     */
    private boolean alignTop;
    /**
     * One spinner dialog shared by all background tasks. showLoading and hideLoading check
     * isShowing first, so they never show it twice or dismiss a dialog that is already hidden.
     */
    LoadingDialog loadingDialog;

    /**
     * Assigned only when the user picks one of the balance visibility options; it then points at
     * the private BMData preferences file.
     */
    SharedPreferences preferences;
    /**
     * userData is the raw session JSON passed on to every started activity. The input dialogs
     * write amount, ipin and expiryDate on the UI thread, and the transfer and cash-out tasks read
     * them later inside doInBackground, so a dialog must set them before it calls execute.
     */
    String userData = "",amount,ipin,expiryDate;
    /**
     * Replaced in the constructor by the parsed userData. The transfer, cash-out and balance
     * handlers update its balance text and then serialise it again for the receipt screen, so the
     * new balance travels forward.
     */
    AppSessionData session = new AppSessionData();
    /**
     * Passed as is into the cash-out message and both transfer messages; within this class it
     * keeps its initial empty value.
     */
    String sessionKey = "";
    /**
     * Copied from the session in the constructor. It is sent as the last argument of every request
     * message, next to the reformatted number built from the same session field.
     */
    String phoneNo = "";
    /**
     * Set to true when the card-to-wallet flow has to ask for an expiry date. AccountToWalletTask
     * turns it into the UpdateExpDate or DontUpdateExpDate marker on the outgoing message.
     */
    boolean updateExpiry = false;
    /**
     * Groups thousands with commas. After the constructor raises the minimum fraction digits to 2,
     * every amount shows exactly two decimals: 1500 prints as 1,500.00 and 1234567.891 as
     * 1,234,567.89.
     */
    DecimalFormat amountFormat = new DecimalFormat("#,###,###.##");

    /**
     * View types returned by getItemViewType. The row at index size / 3, when the entry count
     * leaves a remainder of 1, gets TYPE_DOUBLE_ITEM; every other row gets TYPE_THREE_ITEM.
     */
    private static final int TYPE_DOUBLE_ITEM = 0;
    private static final int TYPE_THREE_ITEM = 1;

    /**
     * Parses the session JSON first, because phoneNo and every later request read from the
     * resulting session. It then keeps the context and the inflater, prepares the global image
     * loader used by getView, and creates the single loading dialog with the spinner drawable.
     */
    public ServicesAdapter(Context context,ArrayList<MainActivity> items, boolean alignTop,String userData) {
        this.userData = userData;
        // Must run before any amount is formatted. Without it, whole amounts would print without
        // decimals, for example 1,500 instead of 1,500.00.
        amountFormat.setMinimumFractionDigits(2);
        session = new Gson().fromJson(this.userData,AppSessionData.class);
        phoneNo = session.getIstPhoneNo();
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.alignTop = alignTop;
        com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            // Initialize the shared instance once
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        }

        // Built against the adapter's context so that the spinner appears over the hosting
        // activity. The drawable passed here is the image that LoadingDialog.show rotates.
        loadingDialog = new LoadingDialog(ServicesAdapter.this.context, R.drawable.spinner);
        new ProgressDialog(context);
    }

    /**
     * Declares three view types for the list's view recycling. getItemViewType only returns 0 or
     * 1, and getView inflates the same row layout whatever the type.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Example with 16 entries: 16 / 3 is 5 and 16 % 3 is 1, so row 5 reports TYPE_DOUBLE_ITEM.
     * With 15 entries the remainder is 0, so every row reports TYPE_THREE_ITEM. The type only
     * steers which recycled views the list hands back, because getView does not read it.
     */
    @Override
    public int getItemViewType(int position) {

        if( position == ((items.size() / 3)) && (items.size() % 3) == 1 ) {
            return TYPE_DOUBLE_ITEM;
        }  else {
            return TYPE_THREE_ITEM;
        }
    }

    @Override
    public int getCount() {
        // Full rows plus the remainder. For example, 15 entries give 15 / 3 + 0 = 5 rows, and
        // getView then reads entries 0 to 14, three per row.
        return (items.size() / 3) + (items.size() % 3);
    }

    /**
     * Returns the row position itself, boxed as an Integer, rather than an entry. getItemId
     * likewise returns the position, so an id identifies a row slot, not a particular entry.
     */
    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Binds three consecutive entries into one row: row p shows entries 3p, 3p+1 and 3p+2, so row
     * 4 shows entries 12, 13 and 14. A recycled view keeps its holder and its click listeners;
     * only the texts, images, icon tags and alignment rule are rewritten.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup container) {

        RowHolder holder;
        MainActivity item;

        // First use of this row view: inflate the layout and look up all twelve child views once.
        // They are kept in a RowHolder stored as the view tag, so later binds skip the
        // findViewById calls.
        if (null == convertView) {

            convertView = inflater.inflate(R.layout.item_services_row, container, false);
            holder = new RowHolder();
            holder.firstIcon = (ImageView) convertView.findViewById(R.id.list_item_image_1);
            holder.firstTitle = (TextView) convertView.findViewById(R.id.list_item_title_1);
            holder.firstSubtitle = (TextView) convertView.findViewById(R.id.list_item_number_of_images_1);
            holder.firstContainer = (ViewGroup) convertView.findViewById(R.id.layout_top_bottom_1);
            holder.secondIcon = (ImageView) convertView.findViewById(R.id.list_item_image_2);
            holder.secondTitle = (TextView) convertView.findViewById(R.id.list_item_title_2);
            holder.secondSubtitle = (TextView) convertView.findViewById(R.id.list_item_number_of_images_2);
            holder.secondContainer = (ViewGroup) convertView.findViewById(R.id.layout_top_bottom_2);
            holder.thirdIcon = (ImageView) convertView.findViewById(R.id.list_item_image_3);
            holder.thirdTitle = (TextView) convertView.findViewById(R.id.list_item_title_3);
            holder.thirdSubtitle = (TextView) convertView.findViewById(R.id.list_item_number_of_images_3);
            holder.thirdContainer = (ViewGroup) convertView.findViewById(R.id.layout_top_bottom_3);

            // Listeners are attached only at inflation and point at this adapter. Which entry a
            // tap means is decided later from the tag written on every bind, so recycled rows
            // still dispatch to the right action.
            holder.firstIcon.setOnClickListener(this);
            holder.secondIcon.setOnClickListener(this);
            holder.thirdIcon.setOnClickListener(this);
            convertView.setTag(holder);

        } else {
            holder = (RowHolder) convertView.getTag();
        }

        // Each slot gets the entry label, the same fixed subtitle string, and an image loaded
        // through the app's ImageLoader helper with no callback.
        item = items.get(position * 3);
        holder.firstTitle.setText(item.getLabel());
        holder.firstSubtitle.setText(context.getString(R.string.number_of_images));
        ImageLoader.loadImage(holder.firstIcon, item.getImage(), null);

        item = items.get(position * 3 + 1);
        holder.secondTitle.setText(item.getLabel());
        holder.secondSubtitle.setText(context.getString(R.string.number_of_images));
        ImageLoader.loadImage(holder.secondIcon, item.getImage(), null);

        item = items.get(position * 3 + 2);
        holder.thirdTitle.setText(item.getLabel());
        holder.thirdSubtitle.setText(context.getString(R.string.number_of_images));
        ImageLoader.loadImage(holder.thirdIcon, item.getImage(), null);

        // These Integer tags are the flat list indexes of the three entries; for example, row 1
        // carries tags 3, 4 and 5. onClick unboxes them and pairs them with the view id.
        holder.firstIcon.setTag(position*3);
        holder.secondIcon.setTag(position*3 + 1);
        holder.thirdIcon.setTag(position*3 + 2);

        // The casts assume the three containers sit directly inside a RelativeLayout in
        // item_services_row. The params are changed in place, so the new rule applies on the next
        // layout pass.
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) holder.firstContainer.getLayoutParams();
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) holder.secondContainer.getLayoutParams();
        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) holder.thirdContainer.getLayoutParams();

        // Both branches set the rule explicitly because the layout params stay with recycled
        // views. A subject of 0 removes ALIGN_PARENT_BOTTOM. When alignTop is false, the three
        // containers are pinned to the bottom of the row.
        if (!alignTop) {

            params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        } else {

            params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        }

        return convertView;
    }

    /**
     * Dispatches on both the icon id and its flat index. image_1 matches tags 0, 3, 6, 9 and 12;
     * image_2 matches 1, 4, 7, 10 and 13; image_3 matches 2, 5, 8, 11 and 14. That covers fifteen
     * actions. Any other pairing of id and tag falls through every branch, and the tap does
     * nothing.
     */
    @Override
    public void onClick(View view) {

        int id = view.getId();
        // The tag is the Integer set in getView, and the cast unboxes it. Only the three icons
        // register this listener, so every view that reaches here carries such a tag.
        int tag = (int) view.getTag();

        if (id == R.id.list_item_image_1 || id == R.id.list_item_image_2 || id == R.id.list_item_image_3) {

            // Entry 0 opens a chooser between wallet-to-card and card-to-wallet transfer, built
            // from an IconArrayAdapter with a title view styled in code.
            if (id == R.id.list_item_image_1 && tag == 0) {

                String[] list = new String[] {
                        context.getString(R.string.transferFromWalletToCard),
                        context.getString(R.string.transferFromCardToWallet)
                };

                Integer[] imageId = {
                        R.drawable.ic_menu_gallery,
                        R.drawable.ic_menu_gallery,
                        R.drawable.ic_menu_gallery
                };

                IconArrayAdapter adapter = new IconArrayAdapter(context, list, imageId);
                // The dialog title is a TextView built in code: white text on the purple colour,
                // 20 sp, centred, with 30 px of padding above and below.
                TextView title = new TextView(context);

                title.setTextColor(ContextCompat.getColor(context, R.color.cpb_white));
                title.setBackgroundColor(ContextCompat.getColor(context,R.color.material_purple_500));
                title.setTextSize(20);
                title.setTypeface(Typeface.DEFAULT_BOLD);
                title.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
                title.setPadding(0,30,0,30);
                // This later setTypeface call replaces the bold default set above, so the title
                // renders in the plain serif face.
                title.setTypeface(Typeface.SERIF);

                // Wrap-content parameters with a 25 px top margin and centred gravity are attached
                // to the title before the dialog takes it as its custom title.
                LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                lparams.setMargins(0,25,0,0);
                lparams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
                lparams.topMargin = 25;
                title.setLayoutParams(lparams);
                title.setText(context.getString(R.string.chooseService));

                // setAdapter turns the chooser into a list dialog. Its click callback receives the
                // row position, and those positions follow the order of the label array above.
                new AlertDialog.Builder(context)
                        .setCustomTitle(title)
                        .setAdapter(adapter, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int position) {
                                // Wallet to card asks only for the amount; WalletToAccountTask
                                // posts it once the user accepts.
                                if(position == 0){
                                    showWalletToAccountDialog(ServicesAdapter.this.context.getString(R.string.enterAmount));
                                }
                                // For card to wallet, the default card decides which form is
                                // shown. getDefaultCard returns expiry XXXX when no default card
                                // exists and also when a stored card holds that value. In either
                                // case the full form asks for the expiry, and updateExpiry is set
                                // so that the message carries the UpdateExpDate marker.
                                if(position == 1){
                                    UserAccount defaultCard = getDefaultCard();
                                    String expDate = defaultCard.getExp_date();
                                    if(expDate.equals("XXXX")){
                                        updateExpiry = true;
                                        showAccountToWalletDialog(ServicesAdapter.this.context.getString(R.string.fillInTheDetailsBelow));
                                    }else{
                                        // A stored expiry goes to the short form, which asks only
                                        // for amount and IPIN and forwards that expiry unchanged.
                                        showSavedCardTransferDialog(ServicesAdapter.this.context.getString(R.string.fillInTheDetailsBelow),expDate);
                                    }
                                }
                            }
                        }).show();

            } else if (id == R.id.list_item_image_2 && tag == 1) {

                // ServicePaymentActivity receives the service identifier and the raw session JSON.
                // The identifier strings are chosen per entry and are only passed through here.
                Intent intent = new Intent(context, ServicePaymentActivity.class);
                intent.putExtra("serviceID","0010060207");
                intent.putExtra("userdata",userData);
                // Finishing right after startActivity removes this screen from the back stack, so
                // going back from the next screen does not land here. Every navigation path in
                // this handler follows the same pattern.
                context.startActivity(intent);
                ((Activity) context).finish();

            } else if (id == R.id.list_item_image_3 && tag == 2) {

                Intent intent = new Intent(context, ServicePaymentActivity.class);
                intent.putExtra("serviceID","cardTransfer");
                intent.putExtra("userdata",userData);
                context.startActivity(intent);
                ((Activity) context).finish();


            } else if (id == R.id.list_item_image_1 && tag == 3) {

                // Entry 3 is the first icon of the second row. Like entries 1, 2, 4 and 5, it
                // opens ServicePaymentActivity directly with its own service identifier.
                Intent intent = new Intent(context, ServicePaymentActivity.class);
                intent.putExtra("userdata", userData);
                intent.putExtra("serviceID", "0010020004");
                context.startActivity(intent);
                ((Activity) context).finish();

            } else if (id == R.id.list_item_image_2 && tag == 4) {

                Intent intent = new Intent(context, ServicePaymentActivity.class);
                intent.putExtra("serviceID","0010050002");
                intent.putExtra("userdata",userData);
                context.startActivity(intent);
                ((Activity) context).finish();

            } else if (id == R.id.list_item_image_3 && tag == 5) {

                Intent intent = new Intent(context, ServicePaymentActivity.class);
                // Entry 5 passes the word purchase as its identifier, just as entry 2 passes
                // cardTransfer and the PIN option passes changePIN.
                intent.putExtra("serviceID","purchase");
                intent.putExtra("userdata",userData);
                context.startActivity(intent);
                ((Activity) context).finish();

            } else if (id == R.id.list_item_image_1 && tag == 6) {
                // Entries 6, 7 and 8 each open a two-item chooser. Its two positions map to two
                // service identifiers that are passed to ServicePaymentActivity.
                String[] list = new String[] {
                        context.getString(R.string.mtnCharge),
                        context.getString(R.string.mtnBillPay)
                };

                Integer[] imageId = {
                        R.drawable.ic_menu_gallery,
                        R.drawable.ic_menu_gallery
                };

                IconArrayAdapter adapter = new IconArrayAdapter(context, list, imageId);
                TextView title = new TextView(context);
                title.setTextColor(ContextCompat.getColor(context, R.color.cpb_white));
                title.setBackgroundColor(ContextCompat.getColor(context,R.color.material_purple_500));
                title.setTextSize(20);
                title.setTypeface(Typeface.DEFAULT_BOLD);
                title.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
                title.setPadding(0,30,0,30);
                title.setTypeface(Typeface.SERIF);

                //Setting title margin
                LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                lparams.setMargins(0,25,0,0);
                lparams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
                lparams.topMargin = 25;
                title.setLayoutParams(lparams);
                title.setText(context.getString(R.string.chooseService));

                new AlertDialog.Builder(context)
                        .setCustomTitle(title).setAdapter(adapter, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int position) {

                                if (position == 0) {
                                    Intent intent = new Intent(context, ServicePaymentActivity.class);
                                    intent.putExtra("userdata", userData);
                                    intent.putExtra("serviceID", "0010010015");
                                    context.startActivity(intent);
                                    ((Activity) context).finish();
                                }

                                if (position == 1) {

                                    Intent intent = new Intent(context, ServicePaymentActivity.class);
                                    intent.putExtra("userdata", userData);
                                    intent.putExtra("serviceID", "0010010016");
                                    context.startActivity(intent);
                                    ((Activity) context).finish();
                                }
                            }
                        }).show();

            } else if (id == R.id.list_item_image_2 && tag == 7) {

                String[] list = new String[] {
                        context.getString(R.string.sudaniCharge),
                        context.getString(R.string.sudaniBillPay)
                };

                Integer[] imageId = {
                        R.drawable.ic_menu_gallery,
                        R.drawable.ic_menu_gallery
                };

                IconArrayAdapter adapter = new IconArrayAdapter(context, list, imageId);
                TextView title = new TextView(context);
                title.setTextColor(ContextCompat.getColor(context, R.color.cpb_white));
                title.setBackgroundColor(ContextCompat.getColor(context,R.color.material_purple_500));
                title.setTextSize(20);
                title.setTypeface(Typeface.DEFAULT_BOLD);
                title.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
                title.setPadding(0,30,0,30);
                title.setTypeface(Typeface.SERIF);

                //Setting title margin
                LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                lparams.setMargins(0,25,0,0);
                lparams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
                lparams.topMargin = 25;
                title.setLayoutParams(lparams);
                title.setText(context.getString(R.string.chooseService));

                new AlertDialog.Builder(context)
                        .setCustomTitle(title).setAdapter(adapter, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int position) {

                                if (position == 0) {
                                    Intent intent = new Intent(context, ServicePaymentActivity.class);
                                    intent.putExtra("serviceID", "0010010017");
                                    intent.putExtra("userdata", userData);
                                    context.startActivity(intent);
                                    ((Activity) context).finish();
                                }

                                if (position == 1) {
                                    Intent intent = new Intent(context, ServicePaymentActivity.class);
                                    intent.putExtra("serviceID", "0010010018");
                                    intent.putExtra("userdata", userData);
                                    context.startActivity(intent);
                                    ((Activity) context).finish();
                                }
                            }
                        }).show();

            } else if (id == R.id.list_item_image_3 && tag == 8) {

                // Entry 8's chooser can bypass the generic identifiers. When the session's
                // ZainThroughConsumer value is Yes and a default card exists, a card-based
                // identifier is chosen and the card details go along.
                String[] list = new String[] {
                        context.getString(R.string.zainCharge),
                        context.getString(R.string.zainBillPay)
                };

                Integer[] imageId = {
                        R.drawable.ic_menu_gallery,
                        R.drawable.ic_menu_gallery
                };

                IconArrayAdapter adapter = new IconArrayAdapter(context, list, imageId);
                TextView title = new TextView(context);
                title.setTextColor(ContextCompat.getColor(context, R.color.cpb_white));

                // This title is styled differently from the other choosers: a fixed height of 160
                // px, text size given explicitly in sp, the bold face kept, no padding and zero
                // margins.
                title.setHeight(160);
                title.setBackgroundColor(ContextCompat.getColor(context,R.color.material_purple_500));
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
                title.setTypeface(Typeface.DEFAULT_BOLD);
                title.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);

                //Setting title margin
                LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                lparams.setMargins(0,0,0,0);
                title.setLayoutParams(lparams);
                title.setText(context.getString(R.string.chooseService));

                new AlertDialog.Builder(context)
                        .setCustomTitle(title).setAdapter(adapter, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int position) {

                                // For top-up, the flag defaults to No when the session lacks it,
                                // so a missing value falls back to the generic identifier. With
                                // the flag at Yes and a real default card, the card number and
                                // expiry are sent along, and the identifier depends on whether
                                // that expiry is still the XXXX placeholder.
                                if (position == 0) {
                                    String zainChargeSub = "No";
                                    UserAccount defaultCard = getDefaultCard();
                                    if(session.getZainThroughConsumer() != null){
                                        zainChargeSub = session.getZainThroughConsumer();
                                    }
                                    // Account number None is the placeholder getDefaultCard
                                    // returns when no default card exists, so this test means a
                                    // real default card was found.
                                    if(zainChargeSub.equals("Yes") && !defaultCard.getAccount_number().equals("None")){
                                        String expDate = defaultCard.getExp_date();
                                        if(expDate.equals("XXXX")){
                                            // When the expiry is the placeholder, a separate
                                            // identifier is used, and XXXX itself is sent as
                                            // cardExpDate.
                                            Intent intent = new Intent(context, ServicePaymentActivity.class);
                                            intent.putExtra("serviceID", "00100100132");
                                            intent.putExtra("cardExpDate", defaultCard.getExp_date());
                                            intent.putExtra("cardNo", defaultCard.getAccount_number());
                                            intent.putExtra("userdata", userData);
                                            context.startActivity(intent);
                                            ((Activity) context).finish();
                                        }else{
                                            Intent intent = new Intent(context, ServicePaymentActivity.class);
                                            intent.putExtra("serviceID", "00100100131");
                                            intent.putExtra("cardExpDate", defaultCard.getExp_date());
                                            intent.putExtra("cardNo", defaultCard.getAccount_number());
                                            intent.putExtra("userdata", userData);
                                            context.startActivity(intent);
                                            ((Activity) context).finish();
                                        }
                                    }else{
                                        Intent intent = new Intent(context, ServicePaymentActivity.class);
                                        intent.putExtra("serviceID", "0010010013");
                                        intent.putExtra("userdata", userData);
                                        context.startActivity(intent);
                                        ((Activity) context).finish();
                                    }
                                }
                                // Bill payment mirrors the top-up branch: the same flag and card
                                // checks, with its own three identifiers.
                                if (position == 1) {
                                    String zainBillSub = "No";
                                    UserAccount defaultCard = getDefaultCard();
                                    if(session.getZainThroughConsumer() != null){
                                        zainBillSub = session.getZainThroughConsumer();
                                    }
                                    if(zainBillSub.equals("Yes") && !defaultCard.getAccount_number().equals("None")){
                                        String expDate = defaultCard.getExp_date();
                                        if(expDate.equals("XXXX")){
                                            Intent intent = new Intent(context, ServicePaymentActivity.class);
                                            intent.putExtra("serviceID", "00100100142");
                                            intent.putExtra("cardExpDate", defaultCard.getExp_date());
                                            intent.putExtra("cardNo", defaultCard.getAccount_number());
                                            intent.putExtra("userdata", userData);
                                            context.startActivity(intent);
                                            ((Activity) context).finish();
                                        }else{
                                            Intent intent = new Intent(context, ServicePaymentActivity.class);
                                            intent.putExtra("serviceID", "00100100141");
                                            intent.putExtra("cardExpDate", defaultCard.getExp_date());
                                            intent.putExtra("cardNo", defaultCard.getAccount_number());
                                            intent.putExtra("userdata", userData);
                                            context.startActivity(intent);
                                            ((Activity) context).finish();
                                        }
                                    }else{
                                        Intent intent = new Intent(context, ServicePaymentActivity.class);
                                        intent.putExtra("serviceID", "0010010014");
                                        intent.putExtra("userdata", userData);
                                        context.startActivity(intent);
                                        ((Activity) context).finish();
                                    }
                                }
                            }
                        }).show();


            } else if (id == R.id.list_item_image_1 && tag == 9) {
                // Entry 9 opens the amount dialog that starts CashOutTask.
                showCashOutDialog(context.getString(R.string.enterAmount));
            } else if (id == R.id.list_item_image_2 && tag == 10) {
                // Entry 10 opens the history screen with the session JSON and finishes this one.
                Intent intent = new Intent(context, TransactionHistoryActivity.class);
                intent.putExtra("userdata",userData);
                context.startActivity(intent);
                ((Activity) context).finish();
            } else if (id == R.id.list_item_image_3 && tag == 11) {
                // Entry 11 offers six account actions. Positions 0 and 1 run background tasks,
                // positions 2 and 3 open other screens, and positions 4 and 5 only write a
                // preference.
                String[] list = new String[] {
                        context.getString(R.string.activate),
                        context.getString(R.string.Suspend),
                        context.getString(R.string.linkToCard),
                        context.getString(R.string.changePIN),
                        context.getString(R.string.hideBalanceFromTop),
                        context.getString(R.string.showBalanceOnTop)
                };

                Integer[] imageId = {
                        R.drawable.ic_menu_gallery,
                        R.drawable.ic_menu_gallery,
                        R.drawable.ic_menu_gallery,
                        R.drawable.ic_menu_gallery,
                        R.drawable.ic_menu_gallery,
                        R.drawable.ic_menu_gallery
                };

                IconArrayAdapter adapter = new IconArrayAdapter(context, list, imageId);
                TextView title = new TextView(context);
                title.setTextColor(ContextCompat.getColor(context, R.color.cpb_white));
                title.setBackgroundColor(ContextCompat.getColor(context,R.color.material_purple_500));
                title.setTextSize(20);
                title.setTypeface(Typeface.DEFAULT_BOLD);
                title.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
                title.setPadding(0,30,0,30);
                title.setTypeface(Typeface.SERIF);

                //Setting title margin
                LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                lparams.setMargins(0,25,0,0);
                lparams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
                lparams.topMargin = 25;
                title.setLayoutParams(lparams);
                title.setText(context.getString(R.string.chooseService));

                new AlertDialog.Builder(context)
                        .setCustomTitle(title).setAdapter(adapter, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int position) {

                                if (position == 0) {
                                    // Unlock and lock append their endpoint names to the session's
                                    // IPG base URL. Each task shows the spinner, posts the
                                    // encrypted PIN and then opens a receipt.
                                    new UnlockAccountTask().execute(new String[]{session.getIstIPGURL()+"unlockAccount  "});
                                }
                                if (position == 1) {
                                    new LockAccountTask().execute(new String[]{session.getIstIPGURL()+"lockAccount "});
                                }
                                if (position == 2) {
                                    Intent intent = new Intent(context, CardManagementActivity.class);
                                    intent.putExtra("userdata",userData);
                                    context.startActivity(intent);
                                    ((Activity) context).finish();
                                }
                                if (position == 3) {
                                    Intent intent = new Intent(context,ServicePaymentActivity.class);
                                    intent.putExtra("userdata",userData);
                                    intent.putExtra("serviceID","changePIN");
                                    context.startActivity(intent);
                                    ((Activity) context).finish();
                                }
                                if (position == 4) {
                                    // Positions 4 and 5 write Yes or No under ShowBalanceOnTop in
                                    // the private BMData preferences. apply saves in the
                                    // background, and the toast tells the user to log in again to
                                    // see the change.
                                    preferences = context.getSharedPreferences("BMData", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putString("ShowBalanceOnTop", "No");
                                    editor.apply();
                                    Toast.makeText(context,context.getString(R.string.loginAgainToSeeTheChange),Toast.LENGTH_SHORT).show();
                                }
                                if (position == 5) {
                                    preferences = context.getSharedPreferences("BMData", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putString("ShowBalanceOnTop", "Yes");
                                    editor.apply();
                                    Toast.makeText(context,context.getString(R.string.loginAgainToSeeTheChange),Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).show();
            }  else if (id == R.id.list_item_image_1 && tag == 12) {

                // Entry 12 chooses between the meter list screen and card management; both open
                // with the session JSON.
                String[] list = new String[] {
                        context.getString(R.string.electricityMetersNumbers),
                        context.getString(R.string.bankCards)
                };

                Integer[] imageId = {
                        R.drawable.ic_menu_gallery,
                        R.drawable.ic_menu_gallery
                };

                IconArrayAdapter adapter = new IconArrayAdapter(context, list, imageId);
                TextView title = new TextView(context);
                title.setTextColor(ContextCompat.getColor(context, R.color.cpb_white));
                title.setBackgroundColor(ContextCompat.getColor(context,R.color.material_purple_500));
                title.setTextSize(20);
                title.setTypeface(Typeface.DEFAULT_BOLD);
                title.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
                title.setPadding(0,30,0,30);
                title.setTypeface(Typeface.SERIF);

                LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                lparams.setMargins(0,25,0,0);
                lparams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
                lparams.topMargin = 25;
                title.setLayoutParams(lparams);
                title.setText(context.getString(R.string.chooseService));

                new AlertDialog.Builder(context)
                        .setCustomTitle(title).setAdapter(adapter, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int position) {

                                if (position == 0) {
                                    Intent intent = new Intent(context, MeterListActivity.class);
                                    intent.putExtra("userdata",userData);
                                    context.startActivity(intent);
                                    ((Activity) context).finish();
                                }

                                if (position == 1) {
                                    Intent intent = new Intent(context, CardManagementActivity.class);
                                    intent.putExtra("userdata",userData);
                                    context.startActivity(intent);
                                    ((Activity) context).finish();

                                }
                            }
                        }).show();

            } else if (id == R.id.list_item_image_2 && tag == 13) {

                // Entry 13 queries the balance directly, with no chooser or input dialog, because
                // the request needs only the stored PIN and phone number.
                new BalanceInquiryTask().execute(new String[]{session.getIstIPGURL()+"getSVABalance"});

            } else if (id == R.id.list_item_image_3 && tag == 14) {

                // Entry 14 maps two chooser positions to two service identifiers for
                // ServicePaymentActivity.
                String[] list = new String[] {
                        context.getString(R.string.moheSudanese),
                        context.getString(R.string.moheArab)
                };

                Integer[] imageId = {
                        R.drawable.ic_menu_gallery,
                        R.drawable.ic_menu_gallery
                };

                IconArrayAdapter adapter = new IconArrayAdapter(context, list, imageId);
                TextView title = new TextView(context);
                title.setTextColor(ContextCompat.getColor(context, R.color.cpb_white));
                title.setBackgroundColor(ContextCompat.getColor(context,R.color.material_purple_500));
                title.setTextSize(20);
                title.setTypeface(Typeface.DEFAULT_BOLD);
                title.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
                title.setPadding(0,30,0,30);
                title.setTypeface(Typeface.SERIF);

                //Setting title margin
                LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                lparams.setMargins(0,25,0,0);
                lparams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
                lparams.topMargin = 25;
                title.setLayoutParams(lparams);
                title.setText(context.getString(R.string.chooseService));

                new AlertDialog.Builder(context)
                        .setCustomTitle(title).setAdapter(adapter, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int position) {

                                if (position == 0) {

                                    Intent intent = new Intent(context, ServicePaymentActivity.class);
                                    intent.putExtra("userdata",userData);
                                    intent.putExtra("serviceID","0010090001");
                                    context.startActivity(intent);
                                    ((Activity) context).finish();
                                }

                                if (position == 1) {
                                    Intent intent = new Intent(context, ServicePaymentActivity.class);
                                    intent.putExtra("userdata",userData);
                                    intent.putExtra("serviceID", "0010090002");
                                    context.startActivity(intent);
                                    ((Activity) context).finish();

                                }

                            }
                        }).show();
            }
        }
    }

    /**
     * Finds the first account whose type is User_Card and whose isDefault string equals true. When
     * none matches, including when the list is empty, it returns a new placeholder account with
     * expiry XXXX and account number None. Callers test those strings instead of checking for
     * null. Matching is case-sensitive, so a value of True is not treated as default.
     */
    private  UserAccount getDefaultCard(){
        // The placeholder values are set before the search, so the method never returns null and
        // callers can compare the sentinel strings directly.
        UserAccount defaultCard = new UserAccount();
        defaultCard.setExp_date("XXXX");
        defaultCard.setAccount_number("None");
        List<UserAccount> cardList = session.getIstUserData();
        if(cardList.size() != 0){
            for(int i = 0;i < cardList.size();i++){
                if(cardList.get(i).getAccount_type().equals("User_Card")){
                    if(cardList.get(i).getIsDefault().equals("true")){
                        defaultCard = cardList.get(i);
                        return defaultCard;
                    }
                }
            }
        }
        return defaultCard;
    }

    /**
     * Builds and posts the cash-out request. The spinner shows before the work starts, and
     * doInBackground reads the amount field that showCashOutDialog set. onPostExecute hides the
     * spinner and passes the raw reply to onCashOutResponse on the UI thread.
     */
    private class CashOutTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            String url = strings[0];
            // Twelve-digit timestamp in ddMMyyHHmmss order, two digits per field.
            String transactionDate = DateFormatter.formatNow("ddMMyyHHmmss");
            // Two independent random UUIDs are made. requestId identifies the request and is
            // passed to the PIN encryption. tans is sent as its own field and is passed to a
            // second encryption of the same PIN.
            String requestId = UUID.randomUUID().toString();
            String tans = UUID.randomUUID().toString();
            String pinEncrypt = new CryptoUtil().encryptRsa(session.getIstPIN(),session.getIstPublicKey(),requestId);
            String tanEncrypt = new CryptoUtil().encryptRsa(session.getIstPIN(),session.getIstPublicKey(),tans);
            // The amount is parsed here on the background thread, so the text must be a number
            // that Double.parseDouble accepts; the dialog only rejects an empty field.
            Double amountd = Double.parseDouble(amount);
            // The phone field drops the first character of the stored number and prefixes 249, so
            // a stored 0123456789 becomes 249123456789. sessionKey and phoneNo go in as the last
            // two arguments.
            CashOutMessage message = new CashOutMessage("istIPM-100", null, transactionDate,
                    requestId, "249" + session.getIstPhoneNo().substring(1), amountd, pinEncrypt, null, null,
                    true, null, null, null, tans, tanEncrypt, sessionKey, phoneNo);
            return sendCashOutRequest(url, message);
        }

        @Override
        protected void onPreExecute() {
            showLoading();
        }

        @Override
        protected void onPostExecute(String s) {
            hideLoading();
            onCashOutResponse(s);
        }
    }

    /**
     * The lock request carries only the encrypted PIN and the reformatted phone number, with no
     * amount; the reply goes to onLockAccountResponse.
     */
    private class LockAccountTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            String url = strings[0];
            String transactionDate = DateFormatter.formatNow("ddMMyyHHmmss");
            String requestId = UUID.randomUUID().toString();
            String pinEncrypt = new CryptoUtil().encryptRsa(session.getIstPIN(),session.getIstPublicKey(),requestId);

            TransactionMessage message = new TransactionMessage("istIPM-100", null, transactionDate,
                    requestId, "249" + session.getIstPhoneNo().substring(1), pinEncrypt,
                    true, phoneNo);
            return sendLockRequest(url,message);

        }

        @Override
        protected void onPreExecute() {
            showLoading();
        }

        @Override
        protected void onPostExecute(String s) {
            hideLoading();
            onLockAccountResponse(s);
        }
    }

    /**
     * Wallet-to-card transfer has the same shape as the cash-out task. It builds an
     * ExternalFeeTransaction from the amount set by showWalletToAccountDialog.
     */
    private class WalletToAccountTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            String url = strings[0];
            String transactionDate = DateFormatter.formatNow("ddMMyyHHmmss");
            String requestId = UUID.randomUUID().toString();
            String tans = UUID.randomUUID().toString();
            String pinEncrypt = new CryptoUtil().encryptRsa(session.getIstPIN(),session.getIstPublicKey(),requestId);
            String tanEncrypt = new CryptoUtil().encryptRsa(session.getIstPIN(),session.getIstPublicKey(),tans);
            Double amounts = Double.parseDouble(amount);
            ExternalFeeTransaction message = new ExternalFeeTransaction("istIPM-100", null, transactionDate,
                    requestId, "249" + session.getIstPhoneNo().substring(1), pinEncrypt,
                    amounts, null, true, null, null, null, tans, tanEncrypt, sessionKey, phoneNo);
            return sendWalletToAccountRequest(url,message);
        }

        @Override
        protected void onPreExecute() {
            showLoading();
        }

        @Override
        protected void onPostExecute(String s) {
            hideLoading();
            onWalletToAccountResponse(s);
        }
    }

    /**
     * Card-to-wallet transfer, used by both the full dialog and the saved-card dialog. It reads
     * amount, ipin and expiryDate, and the chosen dialog sets all three before it calls execute.
     */
    private class AccountToWalletTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            String url = strings[0];
            String transactionDate = DateFormatter.formatNow("ddMMyyHHmmss");
            String requestId = UUID.randomUUID().toString();
            String tans = UUID.randomUUID().toString();
            String pinEncrypt = new CryptoUtil().encryptRsa(session.getIstPIN(),session.getIstPublicKey(),requestId);
            // The card IPIN the user typed is encrypted with the same public key and the same
            // requestId as the wallet PIN.
            String ipinEncrypt = new CryptoUtil().encryptRsa(ipin,session.getIstPublicKey(),requestId);
            String tanEncrypt = new CryptoUtil().encryptRsa(session.getIstPIN(),session.getIstPublicKey(),tans);
            Double amounts = Double.parseDouble(amount);
            TransactionDetails message = new TransactionDetails("istIPM-100", null, transactionDate,
                    requestId, "249" + session.getIstPhoneNo().substring(1), pinEncrypt, ipinEncrypt,
                    amounts, expiryDate, null, true, null, null, null, tans, tanEncrypt, sessionKey, phoneNo);
            // responseMessage carries UpdateExpDate whenever updateExpiry is true, which onClick
            // sets before it opens the full form; otherwise it carries DontUpdateExpDate.
            if(updateExpiry){
                message.setResponseMessage("UpdateExpDate");
            }else{
                message.setResponseMessage("DontUpdateExpDate");
            }
            return sendAccountToWalletRequest(url,message);
        }

        @Override
        protected void onPreExecute() {
            showLoading();
        }

        @Override
        protected void onPostExecute(String s) {
            hideLoading();
            onAccountToWalletResponse(s);
        }
    }

    /**
     * The unlock request mirrors the lock task, but it wraps the fields in a TransactionEnvelope
     * and hands the reply to onUnlockAccountResponse.
     */
    private class UnlockAccountTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            String url = strings[0];
            String transactionDate = DateFormatter.formatNow("ddMMyyHHmmss");
            String requestId = UUID.randomUUID().toString();
            String pinEncrypt = new CryptoUtil().encryptRsa(session.getIstPIN(),session.getIstPublicKey(),requestId);
            TransactionEnvelope message = new TransactionEnvelope("istIPM-100", null, transactionDate,
                    requestId, "249" + session.getIstPhoneNo().substring(1), pinEncrypt,
                    true, phoneNo);
            return sendUnlockRequest(url,message);
        }

        @Override
        protected void onPreExecute() {
            showLoading();
        }

        @Override
        protected void onPostExecute(String s) {
            hideLoading();
            onUnlockAccountResponse(s);
        }
    }

    /**
     * Balance inquiry needs no user input, so it runs straight from onClick; onBalanceResponse
     * turns the reply into a receipt.
     */
    private class BalanceInquiryTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            String url = strings[0];
            String transactionDate = DateFormatter.formatNow("ddMMyyHHmmss");
            String requestId = UUID.randomUUID().toString();
            String pinEncrypt = new CryptoUtil().encryptRsa(session.getIstPIN(),session.getIstPublicKey(),requestId);
            BalanceMessage message = new BalanceMessage("istIPM-100", null, transactionDate,
                    requestId, "249" + session.getIstPhoneNo().substring(1), pinEncrypt,
                    true, null, null, null, null, null, phoneNo);
            return sendBalanceRequest(url,message);
        }

        @Override
        protected void onPreExecute() {
            showLoading();
        }

        @Override
        protected void onPostExecute(String s) {
            hideLoading();
            onBalanceResponse(s);
        }
    }

    /**
     * Serialises the message with Gson, posts the JSON text through ResponseForwarder, and returns
     * whatever string postJson gives back. It is called from doInBackground. The five send methods
     * below differ from this one only in the message type they accept.
     */
    public static String sendBalanceRequest(String url, BalanceMessage message){
        String response = "";
        Gson gson = new Gson();
        ResponseForwarder forwarder = new ResponseForwarder();
        response = forwarder.postJson(url,gson.toJson(message));
        return response;
    }

    /**
     * Same Gson-then-postJson pattern for the lock message.
     */
    public static String sendLockRequest(String url, TransactionMessage message){
        String response = "";
        Gson gson = new Gson();
        ResponseForwarder forwarder = new ResponseForwarder();
        response = forwarder.postJson(url,gson.toJson(message));
        return response;
    }

    /**
     * Same pattern for the unlock envelope.
     */
    public static String sendUnlockRequest(String url, TransactionEnvelope message){
        String response = "";
        Gson gson = new Gson();
        ResponseForwarder forwarder = new ResponseForwarder();
        response = forwarder.postJson(url,gson.toJson(message));
        return response;
    }

    /**
     * Same pattern for the card-to-wallet details.
     */
    public static String sendAccountToWalletRequest(String url, TransactionDetails message){
        String response = "";
        Gson gson = new Gson();
        ResponseForwarder forwarder = new ResponseForwarder();
        response = forwarder.postJson(url,gson.toJson(message));
        return response;
    }

    /**
     * Same pattern for the wallet-to-card transaction.
     */
    public static String sendWalletToAccountRequest(String url, ExternalFeeTransaction message){
        String response = "";
        Gson gson = new Gson();
        ResponseForwarder forwarder = new ResponseForwarder();
        response = forwarder.postJson(url,gson.toJson(message));
        return response;
    }

    /**
     * Same pattern for the cash-out message.
     */
    public static String sendCashOutRequest(String url, CashOutMessage message){
        String response = "";
        Gson gson = new Gson();
        ResponseForwarder forwarder = new ResponseForwarder();
        response = forwarder.postJson(url,gson.toJson(message));
        return response;
    }

    /**
     * Called from every task's onPreExecute on the UI thread.
     */
    private void showLoading () {
        if (!loadingDialog.isShowing()){
            loadingDialog.show();
        }
    }

    /**
     * Called from onPostExecute before the response handler, so the spinner is gone before the
     * receipt screen starts.
     */
    private void hideLoading () {
        if (loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    /**
     * Single-field amount dialog for cash-out. It uses the app's dialog style and cannot be
     * dismissed by back press or an outside tap. The accept handler copies the text into the
     * shared amount field before it starts CashOutTask.
     */
    void showCashOutDialog(String title){
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_single_input, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context,R.style.myBackgroundStyle);
        // The inflated view gets a minimum width of 200 px.
        dialogView.setMinimumWidth(200);
        alertDialogBuilder.setView(dialogView);
        final TextView dtitle = (TextView) dialogView.findViewById(R.id.dialogTitle);
        dtitle.setText(title);
        final EditText amountText = (EditText) dialogView.findViewById(R.id.editTextDialogUserInputOne);

        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.accept), new DialogInterface.OnClickListener() {
                    // The built-in positive button closes the dialog after this listener returns.
                    // An empty amount therefore only shows a toast, and the user has to open the
                    // dialog again from the icon.
                    public void onClick(DialogInterface dialog, int id) {

                        amount = amountText.getText().toString();
                        if(amount.equals("")){
                            Toast.makeText(context,context.getString(R.string.enterAmount),Toast.LENGTH_SHORT).show();
                        }else{
                            // Started only after amount has been assigned, because the task reads
                            // that field on its background thread.
                            new CashOutTask().execute(new String[]{session.getIstIPGURL()+"doCashOutWithTan"});
                        }
                    }
                })
                .setNegativeButton(context.getString(R.string.cancelButton), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        // create alert dialog
        final AlertDialog dialog = alertDialogBuilder.create();

        // AlertDialog buttons exist only once the dialog is shown, so the restyling happens in the
        // show listener. Both buttons get white 14 sp text, the negative text is aligned to the
        // start, and both get weight 2.0 so they split the button bar evenly.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                positive.setTextColor(ServicesAdapter.this.context.getResources().getColor(R.color.cpb_white));
                positive.setTextSize(14);
                negative.setTextColor(ServicesAdapter.this.context.getResources().getColor(R.color.cpb_white));
                negative.setTextSize(14);
                negative.setGravity(Gravity.START);

                LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,2.0f);
                positive.setLayoutParams(listParams);
                negative.setLayoutParams(listParams);
            }
        });

        dialog.show();

    }

    /**
     * Amount dialog for wallet to card. It is the same as the cash-out dialog except for the task
     * it starts and the absence of a minimum width.
     */
    void showWalletToAccountDialog(String title){
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_single_input, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context,R.style.myBackgroundStyle);
        alertDialogBuilder.setView(dialogView);
        final TextView dtitle = (TextView) dialogView.findViewById(R.id.dialogTitle);
        dtitle.setText(title);
        final EditText amountText = (EditText) dialogView.findViewById(R.id.editTextDialogUserInputOne);

        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.accept), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        amount = amountText.getText().toString();
                        if(amount.equals("")){
                            Toast.makeText(context,context.getString(R.string.enterAmount),Toast.LENGTH_SHORT).show();
                        }else{
                            // The endpoint name is appended to the session's IPG base URL, as in
                            // every task launch in this class.
                            new WalletToAccountTask().execute(new String[]{session.getIstIPGURL()+"transferWalletToAccount"});
                        }
                    }
                })
                .setNegativeButton(context.getString(R.string.cancelButton), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        // create alert dialog
        final AlertDialog dialog = alertDialogBuilder.create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                positive.setTextColor(ServicesAdapter.this.context.getResources().getColor(R.color.cpb_white));
                positive.setTextSize(14);
                negative.setTextColor(ServicesAdapter.this.context.getResources().getColor(R.color.cpb_white));
                negative.setTextSize(14);
                negative.setGravity(Gravity.START);

                LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,2.0f);
                positive.setLayoutParams(listParams);
                negative.setLayoutParams(listParams);
            }
        });

        dialog.show();
    }

    /**
     * Full card-to-wallet form with amount, IPIN, month and year. Length filters cap these fields
     * at 15, 4, 2 and 4 characters. The accept handler builds the expiry string from month and
     * year before it launches the task.
     */
    void showAccountToWalletDialog(String title){
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_card_to_wallet, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context,R.style.myBackgroundStyle);
        alertDialogBuilder.setView(dialogView);
        final TextView dtitle = (TextView) dialogView.findViewById(R.id.dialogTitle);
        dtitle.setText(title);
        final EditText amountText = (EditText) dialogView.findViewById(R.id.editTextDialogUserInput);
        final EditText ipinText = (EditText) dialogView.findViewById(R.id.editTextDialogUserInput2);
        final EditText monthText = (EditText) dialogView.findViewById(R.id.editTextDialogUserInput3);
        final EditText yearText = (EditText) dialogView.findViewById(R.id.editTextDialogUserInput4);
        amountText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        ipinText.setHint("IPIN");
        ipinText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        monthText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
        yearText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});

        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The amount pattern matches an empty string or a lone dot, so both count
                        // as missing. At this point the other three fields only need to be
                        // non-empty.
                        if(amountText.getText().toString().matches("\\.?") || ipinText.getText().toString().equals("")
                                || monthText.getText().toString().equals("") || yearText.getText().toString().equals("")){
                            Toast.makeText(context,context.getString(R.string.fillInTheDetailsBelow),Toast.LENGTH_SHORT).show();
                        }else{
                            // The filter caps the IPIN at 4 characters, so this check leaves
                            // exactly 4. The year check likewise requires exactly 4 characters,
                            // which keeps substring(2) below from failing.
                            if(ipinText.getText().toString().length() < 4){
                                Toast.makeText(context,R.string.ipinNotComplete,Toast.LENGTH_SHORT).show();
                            }else if(monthText.getText().toString().length() < 1){
                                Toast.makeText(context,R.string.exp_date_month_Not_Complete,Toast.LENGTH_SHORT).show();
                            }
                            else if(yearText.getText().toString().length() < 4){
                                Toast.makeText(context,R.string.exp_date_year_not_complete,Toast.LENGTH_SHORT).show();
                            }else{
                                amount = amountText.getText().toString();
                                ipin = ipinText.getText().toString();
                                String month = monthText.getText().toString();
                                String year = yearText.getText().toString();
                                String monthString = "";
                                // A one-digit month is zero-padded, so month 7 becomes 07. With a
                                // four-digit year, the expiry string is the year's last two digits
                                // followed by 07.
                                if(month.length() == 1){
                                    monthString = "0"+month;
                                }else{
                                    monthString = month;
                                }
                                // expiry is sent as YYMM
                                expiryDate = year.substring(2)+monthString;
                                new AccountToWalletTask().execute(new String[]{session.getIstIPGURL()+"transferAccountToWallet"});
                            }
                        }
                    }
                })
                .setNegativeButton(context.getString(R.string.cancelButton), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        // create alert dialog
        final AlertDialog dialog = alertDialogBuilder.create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                positive.setTextColor(ServicesAdapter.this.context.getResources().getColor(R.color.cpb_white));
                positive.setTextSize(14);
                negative.setTextColor(ServicesAdapter.this.context.getResources().getColor(R.color.cpb_white));
                negative.setTextSize(14);
                negative.setGravity(Gravity.START);

                LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,2.0f);
                positive.setLayoutParams(listParams);
                negative.setLayoutParams(listParams);
            }
        });

        dialog.show();
    }

    /**
     * Short card-to-wallet form for a default card whose expiry is stored. It asks only for amount
     * and IPIN and copies the given expiry into expiryDate unchanged. The amount field here is
     * capped at 6 characters instead of 15.
     */
    void showSavedCardTransferDialog(String title,final String expiry){
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_saved_card_to_wallet, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context,R.style.myBackgroundStyle);
        alertDialogBuilder.setView(dialogView);
        final TextView dtitle = (TextView) dialogView.findViewById(R.id.dialogTitle);
        dtitle.setText(title);
        final EditText amountText = (EditText) dialogView.findViewById(R.id.editTextDialogUserInput);
        final EditText ipinText = (EditText) dialogView.findViewById(R.id.editTextDialogUserInput2);
        amountText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        ipinText.setHint("IPIN");
        ipinText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});

        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Same emptiness rule as the full form: an empty field or a lone dot
                        // counts as no amount.
                        if(amountText.getText().toString().matches("\\.?") || ipinText.getText().toString().equals("")){
                            Toast.makeText(context,context.getString(R.string.fillInTheDetailsBelow),Toast.LENGTH_SHORT).show();
                        }else{
                            if(ipinText.getText().toString().length() < 4){
                                Toast.makeText(context,R.string.ipinNotComplete,Toast.LENGTH_SHORT).show();
                            }else{
                                amount = amountText.getText().toString();
                                ipin = ipinText.getText().toString();
                                // expiry is the stored value from getDefaultCard and never the
                                // XXXX placeholder, because onClick only opens this form when the
                                // expiry differs from it.
                                expiryDate = expiry;
                                new AccountToWalletTask().execute(new String[]{session.getIstIPGURL()+"transferAccountToWallet"});
                            }
                        }
                    }
                })
                .setNegativeButton(context.getString(R.string.cancelButton), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        // create alert dialog
        final AlertDialog dialog = alertDialogBuilder.create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                positive.setTextColor(ServicesAdapter.this.context.getResources().getColor(R.color.cpb_white));
                positive.setTextSize(14);
                negative.setTextColor(ServicesAdapter.this.context.getResources().getColor(R.color.cpb_white));
                negative.setTextSize(14);
                negative.setGravity(Gravity.START);

                LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,2.0f);
                positive.setLayoutParams(listParams);
                negative.setLayoutParams(listParams);
            }
        });

        dialog.show();
    }

    /**
     * Turns the balance reply into a receipt. The response code is read first, and
     * ResponseMessages decides whether that code means Approved. Only an approved reply fills the
     * detailed fields. Any other code produces a receipt with just the title, the mapped message
     * and the code.
     */
    void onBalanceResponse(String result){

        TransactionData message = new TransactionData();
        Gson gson = new Gson();
        // -1 is the fallback when the reply is not JSON or has no responseCode; it goes through
        // the same message mapping as a real code.
        int responseCode = -1;

        try {
            JSONObject json = new JSONObject(result);
            responseCode = json.getInt("responseCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String response = ResponseMessages.getResponseMessage(responseCode,context);
        // The test compares the mapped message text, so the success path depends on
        // ResponseMessages returning exactly Approved for a success code.
        if(response.equals("Approved")){
            String transactionDate = "";
            String transactionId = "";
            String consumerName = "";
            String availableBalance = "";
            Double transactionFee = 0.0;
            // The reply is parsed a second time for the detail fields. If one getter fails, the
            // fields read before it keep their values and the rest stay at their empty or zero
            // defaults.
            try {
                JSONObject json = new JSONObject(result);
                availableBalance = json.getString("availableBalance");
                consumerName = json.getString("consumerIdentifier");
                transactionDate = json.getString("tranDateTime");
                transactionFee = json.getDouble("fee");
                transactionId = json.getString("transactionId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The session keeps the balance as display text: a reply of 1500 is stored as (1500
            // SDG). This updated session is what the receipt screen receives.
            String balance = "("+availableBalance+" SDG)";
            session.setIstSVABalance(balance);
            // Caption fields get localised strings and value fields get reply data. The receipt
            // text below pairs them by reading the getters back, so each caption and its value
            // must stay in matching fields.
            message.setReference(context.getString(R.string.balanceInquiryReceipt));
            message.ignoreSerial(context.getString(R.string.dateForReceipt) + DateFormatter.formatDate(transactionDate));
            message.setStatusCode(responseCode);
            message.setSerial(context.getString(R.string.transactionSuccessForR));
            message.setCustomerName("");
            message.setFee(context.getString(R.string.transactionDateForReceipt));
            message.setDescription(context.getString(R.string.WalletPhoneNo));
            message.setReceiptNumber(context.getString(R.string.availableBalanceForR));
            message.setCardNumber(context.getString(R.string.transactionFeeForReceipt));
            message.setDate(context.getString(R.string.transactionNumber));
            message.setTime("");
            message.setBalance("");
            message.setCurrency("");
            message.setAccountNumber("");
            message.setMessage("");
            message.setPin("");
            message.setToken("");
            message.setOtp("");
            message.ignoreMerchant("");
            message.ignoreFee(context.getString(R.string.availableBalanceForR));

            message.setResult(DateFormatter.formatDateTime(transactionDate));
            message.setExpiry(consumerName);
            // Values go through amountFormat before the currency name is appended: a balance of
            // 1234.5 shows as 1,234.50 followed by the pound string.
            message.setIssuer(amountFormat.format(Double.parseDouble(""+availableBalance))+" "+context.getString(R.string.pound));
            // Concatenating with the empty string turns the fee Double into text for parseDouble;
            // a fee of 0.0 is shown as 0.00.
            message.setNonce(amountFormat.format(Double.parseDouble(""+transactionFee))+" "+context.getString(R.string.pound));
            message.setSignature(transactionId);
            message.setExtra("");
            message.setNote("");
            message.setReason("");
            message.setBankCode("");
            message.setBankName("");
            message.setBranchCode("");
            message.setBranchName("");
            message.setTerminal("");
            message.setMerchant("");

            // setPayee gets the same formatted balance without the currency suffix.
            message.setPayee(amountFormat.format(Double.parseDouble(""+availableBalance)));

            // Five lines joined with newlines: date, wallet number, balance, fee and transaction
            // number. Each caption is followed by its value, read back through the getters.
            message.setReceiptText(context.getString(R.string.transactionDateForReceipt) + DateFormatter.formatDateTime(transactionDate) +"\n"
                    + message.getDescription() + message.getExpiry() +"\n"
                    + message.getReceiptNumber() + message.getIssuer()+"\n"
                    + message.getCardNumber() + message.getNonce()+"\n"
                    + message.getDate() + message.getSignature());

        }else{
            // Failure receipt: only the title, the mapped message and the code are set, and every
            // other field keeps whatever a new TransactionData holds.
            message.setReference(context.getString(R.string.balanceInquiryReceipt));
            message.setSerial(ResponseMessages.getResponseMessage(responseCode,context));
            message.setStatusCode(responseCode);
        }
        // The receipt gets the updated session re-serialised with Gson rather than the original
        // userData, so the new balance text reaches the next screen; this screen is then finished.
        Intent receipt = new Intent(context, ReceiptActivity.class);
        receipt.putExtra("userdata", new Gson().toJson(session));
        receipt.putExtra("dataReceipt", gson.toJson(message));
        context.startActivity(receipt);
        ((Activity) context).finish();
    }

    /**
     * Receipt for a wallet-to-card transfer. It follows the balance handler's structure but reads
     * the transferred amount, the new balance and two fees from the reply.
     */
    void onWalletToAccountResponse(String result){
        TransactionData message = new TransactionData();
        Gson gson = new Gson();
        int responseCode = -1;

        try {
            JSONObject json = new JSONObject(result);
            responseCode = json.getInt("responseCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String response = ResponseMessages.getResponseMessage(responseCode,context);
        if(response.equals("Approved")){
            String transactionDate = "";
            String transactionId = "";
            String consumerName = "";
            String newBalance = "";
            Double transactionFee = 0.0;
            Double externalFee = 0.0;
            String amountToTransfer = "";
            try {
                JSONObject json = new JSONObject(result);
                amountToTransfer = json.getString("transactionAmount");
                consumerName = json.getString("consumerIdentifier");
                transactionDate = json.getString("tranDateTime");
                transactionFee = json.getDouble("fee");
                externalFee = json.getDouble("externalFee");
                newBalance = json.getString("newBalance");
                transactionId = json.getString("transactionId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String balance = "("+newBalance+" SDG)";
            session.setIstSVABalance(balance);
            message.setReference(context.getString(R.string.walletToAccountTitleForReceipt));
            message.ignoreSerial(context.getString(R.string.dateForReceipt) + DateFormatter.formatDate(transactionDate));
            message.setStatusCode(responseCode);
            message.setSerial(context.getString(R.string.cardFeededSuccessfully));
            message.setCustomerName("");
            message.setFee(context.getString(R.string.transactionDateForReceipt));
            message.setDescription(context.getString(R.string.fromWalletNoForR));
            message.setReceiptNumber(context.getString(R.string.feedingAmountForR));
            message.setCardNumber(context.getString(R.string.transactionFeeForReceipt));
            message.setDate(context.getString(R.string.transactionNumber));
            message.setTime("");
            message.setBalance("");
            message.setCurrency("");
            message.setAccountNumber("");
            message.setMessage("");
            message.setPin("");
            message.setToken("");
            message.setOtp("");
            message.ignoreMerchant(message.getDescription());
            message.ignoreFee(context.getString(R.string.transferedAmountForR));

            message.setResult(DateFormatter.formatDateTime(transactionDate));
            message.setExpiry(consumerName);
            message.setIssuer(amountFormat.format(Double.parseDouble(amountToTransfer))+" "+context.getString(R.string.poundForR));
            // The displayed fee is the sum of the regular fee and the external fee: 2.0 plus 1.5
            // shows as 3.50 followed by the pound string.
            message.setNonce(amountFormat.format(Double.parseDouble(""+(transactionFee+externalFee)))+" "+context.getString(R.string.poundForR));
            message.setSignature(transactionId);
            message.setExtra("");
            message.setNote("");
            message.setReason("");
            message.setBankCode("");
            message.setBankName("");
            message.setBranchCode("");
            message.setBranchName("");
            message.setTerminal("");
            // Merchant repeats the formatted transferred amount already held in issuer.
            message.setMerchant(message.getIssuer());
            message.setPayee(amountFormat.format(Double.parseDouble(amountToTransfer)));
            message.setReceiptText(context.getString(R.string.dateForReceipt) + DateFormatter.formatDateTime(transactionDate) +"\n"
                    + message.getDescription() + message.getExpiry() +"\n"
                    + message.getReceiptNumber() + message.getIssuer()+"\n"
                    + message.getCardNumber() + message.getNonce()+"\n"
                    + message.getDate() + message.getSignature());

        }else{
            message.setReference(context.getString(R.string.walletToAccountTitleForReceipt));
            message.setSerial(ResponseMessages.getResponseMessage(responseCode,context));
            message.setStatusCode(responseCode);
        }
        Intent receipt = new Intent(context, ReceiptActivity.class);
        receipt.putExtra("userdata", new Gson().toJson(session));
        receipt.putExtra("dataReceipt", gson.toJson(message));
        context.startActivity(receipt);
        ((Activity) context).finish();
    }

    /**
     * Receipt for a card-to-wallet transfer. It has the same structure as the wallet-to-card
     * handler, except that only the single fee field is read and shown.
     */
    void onAccountToWalletResponse(String result){
        TransactionData message = new TransactionData();
        Gson gson = new Gson();
        int responseCode = -1;

        try {
            JSONObject json = new JSONObject(result);
            responseCode = json.getInt("responseCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String response = ResponseMessages.getResponseMessage(responseCode,context);
        if(response.equals("Approved")){
            String transactionDate = "";
            String transactionId = "";
            String consumerName = "";
            String newBalance = "";
            Double transactionFee = 0.0;
            String amountToTransfer = "";
            try {
                JSONObject json = new JSONObject(result);
                amountToTransfer = json.getString("transactionAmount");
                consumerName = json.getString("consumerIdentifier");
                transactionDate = json.getString("tranDateTime");
                transactionFee = json.getDouble("fee");
                newBalance = json.getString("newBalance");
                transactionId = json.getString("transactionId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String balance = "("+newBalance+" SDG)";
            session.setIstSVABalance(balance);
            message.setReference(context.getString(R.string.accountToWalletTitleForRecipt));
            message.ignoreSerial(context.getString(R.string.dateForReceipt) + DateFormatter.formatDate(transactionDate));
            message.setStatusCode(responseCode);
            message.setSerial(context.getString(R.string.walletChargedSuccessfully));
            message.setCustomerName("");
            message.setFee(context.getString(R.string.transactionDateForReceipt));
            message.setDescription(context.getString(R.string.WalletPhoneNo));
            message.setReceiptNumber(context.getString(R.string.feedingAmountForReceipt));
            message.setCardNumber(context.getString(R.string.transactionFeeForReceipt));
            message.setDate(context.getString(R.string.transactionNumber));
            message.setTime("");
            message.setBalance("");
            message.setCurrency("");
            message.setAccountNumber("");
            message.setMessage("");
            message.setPin("");
            message.setToken("");
            message.setOtp("");
            message.ignoreMerchant(message.getDescription());
            message.ignoreFee(context.getString(R.string.transferedAmountForR));

            message.setResult(DateFormatter.formatDateTime(transactionDate));
            message.setExpiry(consumerName);
            message.setIssuer(amountFormat.format(Double.parseDouble(amountToTransfer))+" "+context.getString(R.string.poundForR));
            // Only the regular fee is formatted here, so 2.0 shows as 2.00 with the pound string.
            message.setNonce(amountFormat.format(Double.parseDouble(""+(transactionFee)))+" "+context.getString(R.string.poundForR));
            message.setSignature(transactionId);
            message.setExtra("");
            message.setNote("");
            message.setReason("");
            message.setBankCode("");
            message.setBankName("");
            message.setBranchCode("");
            message.setBranchName("");
            message.setTerminal("");
            message.setMerchant(message.getIssuer());
            message.setPayee(amountFormat.format(Double.parseDouble(amountToTransfer)));
            message.setReceiptText(context.getString(R.string.dateForReceipt) + DateFormatter.formatDateTime(transactionDate) +"\n"
                    + message.getDescription() + message.getExpiry() +"\n"
                    + message.getReceiptNumber() + message.getIssuer()+"\n"
                    + message.getCardNumber() + message.getNonce()+"\n"
                    + message.getDate() + message.getSignature());

        }else{
            message.setReference(context.getString(R.string.accountToWalletTitleForRecipt));
            message.setSerial(ResponseMessages.getResponseMessage(responseCode,context));
            message.setStatusCode(responseCode);
        }
        Intent receipt = new Intent(context, ReceiptActivity.class);
        receipt.putExtra("userdata", new Gson().toJson(session));
        receipt.putExtra("dataReceipt", gson.toJson(message));
        context.startActivity(receipt);
        ((Activity) context).finish();
    }

    /**
     * Receipt for a lock request. Only the wallet identifier and the date come from the reply, and
     * the amount and fee captions are blank. No balance is touched, so the original userData is
     * forwarded instead of a re-serialised session.
     */
    void onLockAccountResponse(String result){
        TransactionData message = new TransactionData();
        Gson gson = new Gson();
        int responseCode = -1;

        try {
            JSONObject json = new JSONObject(result);
            responseCode = json.getInt("responseCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String response = ResponseMessages.getResponseMessage(responseCode,context);
        if(response.equals("Approved")){
            String transactionDate = "";
            String consumerName = "";
            try {
                JSONObject json = new JSONObject(result);
                consumerName = json.getString("consumerIdentifier");
                transactionDate = json.getString("tranDateTime");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            message.setReference(context.getString(R.string.selfLockTitleForReceipt));
            message.ignoreSerial(context.getString(R.string.dateForReceipt) + DateFormatter.formatDate(transactionDate));
            message.setStatusCode(responseCode);
            message.setSerial(context.getString(R.string.accountLockedSucessfully));
            message.setCustomerName("");
            message.setFee(context.getString(R.string.transactionDateForReceipt));
            message.setDescription(context.getString(R.string.WalletPhoneNo));
            message.setReceiptNumber("");
            message.setCardNumber("");
            message.setDate("");
            message.setTime("");
            message.setBalance("");
            message.setCurrency("");
            message.setAccountNumber("");
            message.setMessage("");
            message.setPin("");
            message.setToken("");
            message.setOtp("");
            message.ignoreMerchant("");
            message.ignoreFee("");

            message.setResult(DateFormatter.formatDateTime(transactionDate));
            message.setExpiry(consumerName);
            message.setNonce("");
            message.setExtra("");
            message.setNote("");
            message.setReason("");
            message.setBankCode("");
            message.setBankName("");
            message.setBranchCode("");
            message.setBranchName("");
            message.setTerminal("");
            message.setMerchant("");

            // Amount is cleared here, whereas the transfer handlers fill payee instead.
            message.setAmount("");

        }else{
            message.setReference(context.getString(R.string.selfLockTitleForReceipt));
            message.setSerial(ResponseMessages.getResponseMessage(responseCode,context));
            message.setStatusCode(responseCode);
        }
        Intent receipt = new Intent(context, ReceiptActivity.class);
        receipt.putExtra("userdata", userData);
        receipt.putExtra("dataReceipt", gson.toJson(message));
        context.startActivity(receipt);
        ((Activity) context).finish();
    }


    /**
     * Receipt for a cash-out. Besides amount, fee and balance, it reads the tan from the reply and
     * shows it on its own line. It also adds a sixth receipt line with the transaction number.
     */
    void onCashOutResponse(String result){
        TransactionData message = new TransactionData();
        Gson gson = new Gson();
        int responseCode = -1;

        try {
            JSONObject json = new JSONObject(result);
            responseCode = json.getInt("responseCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String response = ResponseMessages.getResponseMessage(responseCode,context);
        if(response.equals("Approved")){
            String transactionDate = "";
            String transactionId = "";
            String consumerName = "";
            String newBalance = "";
            String tan = "";
            Double transactionFee = 0.0;
            String amountToTransfer = "";
            try {
                JSONObject json = new JSONObject(result);
                amountToTransfer = json.getString("transactionAmount");
                consumerName = json.getString("consumerIdentifier");
                transactionDate = json.getString("tranDateTime");
                transactionFee = json.getDouble("fee");
                // If the reply has no tan, parsing stops here, so transactionId and newBalance
                // keep their empty defaults.
                tan = json.getString("tan");
                transactionId = json.getString("transactionId");
                newBalance = json.getString("newBalance");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String balance = "("+newBalance+" SDG)";
            session.setIstSVABalance(balance);
            message.setReference(context.getString(R.string.transferVoucherToOther));
            message.ignoreSerial(context.getString(R.string.dateForReceipt) + DateFormatter.formatDate(transactionDate));
            message.setStatusCode(responseCode);
            message.setSerial(context.getString(R.string.cashOutInitiation));
            // The customer-name field holds an instruction string instead of a name.
            message.setCustomerName(context.getString(R.string.completeCashOutOnAgent));
            message.setFee(context.getString(R.string.transactionDateForReceipt));
            message.setDescription(context.getString(R.string.fromWalletNo));
            message.setReceiptNumber(context.getString(R.string.CashOutAmount));
            message.setCardNumber(context.getString(R.string.cashOutTan));
            message.setDate(context.getString(R.string.transactionFee));
            message.setTime(context.getString(R.string.transactionNumber));
            message.setBalance("");
            message.setCurrency("");
            message.setAccountNumber("");
            message.setMessage("");
            message.setPin("");
            message.setToken("");
            message.setOtp("");
            message.ignoreMerchant("");
            message.ignoreFee(context.getString(R.string.transferedAmountForR));

            message.setResult(DateFormatter.formatDateTime(transactionDate));
            message.setExpiry(consumerName);
            message.setIssuer(amountFormat.format(Double.parseDouble(amountToTransfer))+" "+context.getString(R.string.poundForR));
            // The value fields shift by one compared with the transfer receipts: nonce holds the
            // tan, signature the formatted fee and extra the transaction id. This matches the
            // caption order set above.
            message.setNonce(tan);
            message.setSignature(amountFormat.format(Double.parseDouble(""+transactionFee))+" "+context.getString(R.string.poundForR));
            message.setExtra(transactionId);
            message.setNote("");
            message.setReason("");
            message.setBankCode("");
            message.setBankName("");
            message.setBranchCode("");
            message.setBranchName("");
            message.setTerminal("");
            message.setMerchant("");
            message.setPayee(amountFormat.format(Double.parseDouble(amountToTransfer)));
            // Six lines: date, wallet, amount, tan, fee and transaction number.
            message.setReceiptText(context.getString(R.string.dateForReceipt) + DateFormatter.formatDateTime(transactionDate) +"\n"
                    + message.getDescription() + message.getExpiry() +"\n"
                    + message.getReceiptNumber() + message.getIssuer()+"\n"
                    + message.getCardNumber() + message.getNonce()+"\n"
                    + message.getDate() + message.getSignature()+"\n"
                    + message.getTime() + message.getExtra());

        }else{
            message.setReference(context.getString(R.string.transferVoucherToOther));
            message.setSerial(ResponseMessages.getResponseMessage(responseCode,context));
            message.setStatusCode(responseCode);
        }
        Intent receipt = new Intent(context, ReceiptActivity.class);
        receipt.putExtra("userdata", new Gson().toJson(session));
        receipt.putExtra("dataReceipt", gson.toJson(message));
        context.startActivity(receipt);
        ((Activity) context).finish();
    }

    /**
     * Receipt for an unlock request, built exactly like the lock receipt but with its own title
     * and success text.
     */
    void onUnlockAccountResponse(String result){
        TransactionData message = new TransactionData();
        Gson gson = new Gson();
        int responseCode = -1;

        try {
            JSONObject json = new JSONObject(result);
            responseCode = json.getInt("responseCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String response = ResponseMessages.getResponseMessage(responseCode,context);
        if(response.equals("Approved")){
            String transactionDate = "";
            String consumerName = "";
            try {
                JSONObject json = new JSONObject(result);
                consumerName = json.getString("consumerIdentifier");
                transactionDate = json.getString("tranDateTime");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            message.setReference(context.getString(R.string.accountUnlockTitleForReceipt));
            message.ignoreSerial(context.getString(R.string.dateForReceipt) + DateFormatter.formatDate(transactionDate));
            message.setStatusCode(responseCode);
            message.setSerial(context.getString(R.string.accountUnlockedSuccessfully));
            message.setCustomerName("");
            message.setFee(context.getString(R.string.transactionDateForReceipt));
            message.setDescription(context.getString(R.string.WalletPhoneNo));
            message.setReceiptNumber("");
            message.setCardNumber("");
            message.setDate("");
            message.setTime("");
            message.setBalance("");
            message.setCurrency("");
            message.setAccountNumber("");
            message.setMessage("");
            message.setPin("");
            message.setToken("");
            message.setOtp("");
            message.ignoreMerchant("");
            message.ignoreFee("");

            message.setResult(DateFormatter.formatDateTime(transactionDate));
            message.setExpiry(consumerName);
            message.setNonce("");
            message.setExtra("");
            message.setNote("");
            message.setReason("");
            message.setBankCode("");
            message.setBankName("");
            message.setBranchCode("");
            message.setBranchName("");
            message.setTerminal("");
            message.setMerchant("");

            message.setAmount("");

        }else{
            message.setReference(context.getString(R.string.accountUnlockTitleForReceipt));
            message.setSerial(ResponseMessages.getResponseMessage(responseCode,context));
            message.setStatusCode(responseCode);
        }
        Intent receipt = new Intent(context, ReceiptActivity.class);
        receipt.putExtra("userdata", userData);
        receipt.putExtra("dataReceipt", gson.toJson(message));
        context.startActivity(receipt);
        ((Activity) context).finish();
    }

    /**
     * Transparent dialog that cannot be cancelled, holding a single image that spins while a task
     * runs; the image resource comes from the constructor.
     */
    private class LoadingDialog extends Dialog {

        private ImageView spinnerView;

        public LoadingDialog(Context context, int spinnerDrawableRes) {
            super(context, R.style.TransparentProgressDialog);
            // The window attributes are adjusted before the content is added, so the dialog is
            // centred horizontally.
            WindowManager.LayoutParams wlmp = this.getWindow().getAttributes();
            wlmp.gravity = Gravity.CENTER_HORIZONTAL;
            this.getWindow().setAttributes(wlmp);

            setTitle(null);
            // Back press cannot close it; only hideLoading dismisses it.
            setCancelable(false);
            setOnCancelListener(null);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            spinnerView = new ImageView(context);
            spinnerView.setImageResource(spinnerDrawableRes);
            layout.addView(spinnerView, params);

            // The spinner image sits in a vertical LinearLayout that matches the parent width.
            addContentView(layout, params);
        }

        /**
         * Starts a new rotation each time the dialog is shown: a full 360 degree turn about the
         * image centre every 3000 ms at constant speed, repeated without end until the dialog is
         * dismissed.
         */
        @Override
        public void show() {
            super.show();
            RotateAnimation anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
            anim.setInterpolator(new LinearInterpolator());
            anim.setRepeatCount(Animation.INFINITE);
            anim.setDuration(3000);
            spinnerView.setAnimation(anim);
            spinnerView.startAnimation(anim);
        }
    }

}
