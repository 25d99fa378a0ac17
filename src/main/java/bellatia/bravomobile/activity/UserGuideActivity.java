/*
 * Shows a help screen: the user picks a topic from a spinner, and a text view shows that topic's
 * instructions, built as HTML with the button names highlighted. The screen reads a "userdata"
 * string from the intent that launched it. It hands that string unchanged to HomeActivity when the
 * user leaves, through either the back label or the system back key, and then finishes itself.
 * Spinner position 0 is a prompt with no text, and positions 1 to 10 each fill the text view with
 * their own guide.
 */
package bellatia.bravomobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import bellatia.bravomobile.R;

public class UserGuideActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView contentsText, backText;
    private Spinner userSpinner;
    /**
     * Passed through without being read: it is taken from the incoming intent in onCreate and put
     * back into each intent that returns to HomeActivity.
     */
    String userData;
    /**
     * A topic's position in this array is the number tested in onItemSelected. Reordering or
     * inserting entries therefore changes which guide text each label shows, unless the index
     * checks are changed to match.
     */
    String[] options = {"اضغط هنا للاختيار..", "دفع", "تحويل", "سحب نقدي", "زين", "سوداني", "ام تي ان", "شراء كهرباء", "رسوم حكومية", "جامعات", "تحاويل اخرى"};

    /**
     * Opens HomeActivity explicitly with the same userdata rather than relying on the previous
     * screen. finish() then removes this guide from the task.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        Intent intent = new Intent(UserGuideActivity.this, HomeActivity.class);
        intent.putExtra("userdata", userData);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View view) {

        // Recognises the back control by its visible text, not its view id. If textViewBack's
        // label ever differs from R.string.back, clicks on it do nothing. backText is the only
        // view registered with this listener.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(getString(R.string.back))) {

            Intent intent = new Intent(UserGuideActivity.this, HomeActivity.class);
            intent.putExtra("userdata", userData);
            startActivity(intent);
            finish();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_guide);
        contentsText = (TextView)findViewById(R.id.textViewUserGuideContents);
        backText = (TextView)findViewById(R.id.textViewBack);
        userSpinner = (Spinner) findViewById(R.id.spinUser);
        // Requires the launching intent to carry extras. getExtras() returns null when there are
        // none, and this call would then throw.
        userData = getIntent().getExtras().getString("userdata");
        backText.setOnClickListener(this);
        // The adapter shows the options strings with the same one-line layout for both the closed
        // spinner and its dropdown.
        ArrayAdapter aa = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, options);
        aa.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        userSpinner.setAdapter(aa);

        // The position i picks the text. For example, choosing the third entry gives i == 2 and
        // runs only that branch. Position 0 matches no branch, so selecting the prompt leaves the
        // current text unchanged.
        userSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                if(i == 1){
                    // Each guide wraps the name of the button to press in a font tag with color
                    // #FF1352, so Html.fromHtml renders it highlighted. Bold tags and <br/> mark
                    // the section headings.
                    contentsText.setText(Html.fromHtml("<b>دفع بواسطة رقم البائع:</b>" + "<br/>" + " ادخل رقم البائع والمبلغ المراد دفعه وقم باضغط على زر  " + "<font color='#FF1352'>دفع.</font>" + "<br/>" + " أو دفع بواسطة ال QR بالضغط على زر أمسح الكود فيقوم بتصوير ال QR ليضعه في رقم البائع ثم قم بإدخال المبلغ والضغط على زر  " + "<font color='#FF1352'>دفع.</font>"));
                }

                if(i==2){
                    contentsText.setText(Html.fromHtml( " ادخل رقم الهاتف المحول إليه والمبلغ المراد تحويله ثم أضغط على زر  " + "<font color='#FF1352'>تحويل.</font>" + "  سيتم تحويل المبلغ الى رقم الهاتف المحول إليه تلقائياً"));

                }

                if(i == 3){
                    contentsText.setText(Html.fromHtml( " ادخل المبلغ المراد سحبه ثم اضغط على زر  " + "<font color='#FF1352'>موافق.</font>"));

                }

                // Positions 4 to 6 share one two-part layout: a top-up section, then a
                // bill-payment section. They differ only in the operator name in the highlighted
                // button labels.
                if (i == 4){
                    contentsText.setText(Html.fromHtml("<b>خدمة شحن رصيد: </b>" + "<br/>" + " أدخل رقم الهاتف والمبلغ المراد تحويله ثم اضغط على زر  "+ "<font color='#FF1352'> شحن رصيد زين. </font>" + "<br/>" + "<b>خدمة دفع فاتورة:</b>"+"<br/>"+" ادخل رقم الهاتف والمبلغ المراد دفعه ثم اضغط على زر " + "<font color='#FF1352'>دفع فاتورة زين.</font>"));
                }
                if (i == 5){
                    contentsText.setText(Html.fromHtml("<b>خدمة شحن رصيد: </b>" + "<br/>" + " ادخل رقم الهاتف والمبلغ ثم اضغط على زر   " + "<font color='#FF1352'>شحن رصيد سوداني.</font>" + "<br/>" + "<b>خدمة دفع فاتورة: </b>"+"<br/>"+" ادخل رقم الهاتف والمبلغ المراد دفعه ثم اضغط على زر  " + "<font color='#FF1352'>دفع فاتورة سوداني.</font>"));
                }

                if (i == 6){
                    contentsText.setText(Html.fromHtml("<b>خدمة شحن رصيد: </b>" + "<br/>" + " ادخل رقم الهاتف والمبلغ ثم اضغط على زر  " + "<font color='#FF1352'>شحن رصيد ام تي ان.</font>" + "<br/>" + "<b>خدمة دفع فاتورة: </b>" + "<br/>" + " ادخل رقم الهاتف والمبلغ المراد دفعه ثم اضغط على زر  " + "<font color='#FF1352'>دفع فاتورة ام تي ان.</font>"));
                }

                if (i == 7){
                    contentsText.setText(Html.fromHtml("أولاً يجب تسجيل العداد الخاص بك للتمكن من شراء الكهرباء. " + "<br/>"  + "<b>كهرباء:</b>"+ "<br/>" + "قم بإختيار رقم العداد والمبلغ ثم الضغط على زر  " + "<font color='#FF1352'>شراء</font>" + " , سيتم عرض بيانات المعاملة ورمز الكهرباء على شاشة الهاتف وبالإمكان مشاركة الرمز عبر أي من الوسائط  الموجودة بالهاتف, كما يمكن الرجوع الى التفاصيل في اي وقت عن طريق المعاملات السابقة."+ "<br/>"  + "<b>كهرباء لصديق:</b>" + "<br/>"  + "في حالة الرغبة لشراء كهرباء لصديق قم بإدخال رقم العداد ثم إعادة رقم العداد والمبلغ  ثم الضغط على زر  " + "<font color='#FF1352'>شراء.</font>"));
                }

                if(i == 8){
                    contentsText.setText(Html.fromHtml( " ادخل رقم الفاتورة والمبلغ المراد دفعه ثم اضغط على زر  " + "<font color='#FF1352'>دفع.</font>"));
                }

                if (i == 9){
                    contentsText.setText(Html.fromHtml("<b>التعليم العالي شهادة سودانية:</b>" + "<br/>" + "اختر نوع المساق ونوع التقديم وادخل رقم الطالب و المبلغ المراد ثم اضغط على زر " + "<font color='#FF1352'>دفع رسوم.</font>" + "<br/>" + "<b>التعليم العالي شهادة عربية:</b>" + "<br/>" + " قم باختيار نوع المساق ونوع التقديم ثم ادخل رقم هاتف الطالب والمبلغ واسم الطالب ثم اضغط على زر  " + "<font color='#FF1352'>دفع رسوم.</font>"));
                }
                // Position 10 is the last entry in options. A topic added to the array shows
                // nothing until it gets a branch here.
                if (i == 10){
                    contentsText.setText(Html.fromHtml("<b>تحويل من المحفظة للبطاقة:</b>" + "<br/>" + "ادخل المبلغ المراد تحويله ثم اضغط على زر  " + "<font color='#FF1352'>موافق.</font>" + "<br/>" + "<br/>" + "<b>تحويل من البطاقة للمحفظة:</b>" + " ادخل المبلغ و رمز التعريف السري للأنترنت وتاريخ انتهاء صلاحية البطاقة ثم اضغط على زر  " + "<font color='#FF1352'>موافق.</font>"));
                }
            }

            // Nothing to reset: the text view keeps whatever guide was shown last.
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }
}
