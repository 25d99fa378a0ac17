/*
 * Shows a full-screen list of titled entries whose text is built from HTML fragments, and closes
 * itself after a stretch without user input. onCreate decodes the session JSON passed in the
 * "userdata" extra, sets up the list, then starts LoadItemsTask. That task calls loadItems,
 * getItems and buildItems off the main thread and hands the result to showItems on the main
 * thread. toMaps turns each ContentTitle into a two-key map that SimpleAdapter binds to the row
 * layout. Pressing back passes the same session JSON on to HomeActivity.
 */
package bellatia.bravomobile.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;

import bellatia.bravomobile.R;
import bellatia.bravomobile.model.AppSessionData;
import bellatia.bravomobile.model.ContentTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("deprecation")
public class ServicesActivity extends AppCompatActivity implements View.OnClickListener {
	private ListView listView;
	/**
	 * Raw session JSON as received, kept as a String so it can be forwarded unchanged to
	 * HomeActivity.
	 */
	public String userData;
	AppSessionData userInfo;
	SimpleAdapter adapter;
	/**
	 * Row maps assigned in onPostExecute and null until the background load finishes. The adapter
	 * gets its own list from a second toMaps call, so changing this list does not change the
	 * displayed rows.
	 */
	ArrayList<HashMap<String, String>> items;

	/**
	 * Created on the main thread, so timeoutTask runs there and finishes the activity unless an
	 * interaction resets it first.
	 */
	Handler handler = new Handler();
	private Runnable timeoutTask = new Runnable(){
		@Override
		public void run() {
			finish();
		}
	};

	/**
	 * Forwards the JSON under the same key that onCreate reads, so HomeActivity receives the
	 * session untouched. Finishing keeps this screen off the back stack.
	 */
	public void openHome() {
		Intent intent = new Intent(this, HomeActivity.class);
		intent.putExtra("userdata", userData);
		startActivity(intent);
		finish();
	}

   public List<ContentTitle> getItems() {
      return buildItems();
   }
	/**
	 * Back goes to HomeActivity rather than only popping this screen.
	 */
	@Override
	public void onBackPressed() {
		openHome();
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v instanceof TextView) {
			TextView tmpTextView = (TextView) v;

		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why both title
		// requests and the fullscreen flag come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(
		WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		// Get data from parent
		userData = this.getIntent().getExtras().getString("userdata");
		Gson gson = new Gson();
		// Requires a "userdata" extra holding JSON that matches AppSessionData.
		userInfo = gson.fromJson(userData, AppSessionData.class);
		userInfo.getIstPhoneNo();

		// Load XML View
		setContentView(R.layout.activity_services);

		// CHOICE_MODE_SINGLE lets at most one row be checked at a time.
		listView = (ListView) findViewById(R.id.listView1);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// The empty string becomes queries[0] in doInBackground, and loadItems ignores it.
		new LoadItemsTask().execute("");

		// Close the screen after a period without user interaction
		handler.postDelayed(timeoutTask, 200000L);
   }
   /**
    * Each touch, key or trackball event restarts the countdown. Removing the pending callback
    * first leaves only one timeout queued, so the screen closes 200000 ms (3 minutes 20 seconds)
    * after the last interaction.
    */
   @Override
   public void onUserInteraction() {
   		super.onUserInteraction();
		handler.removeCallbacks(timeoutTask);
		handler.postDelayed(timeoutTask, 200000L);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A pending timeout would hold the destroyed screen until it fires.
		handler.removeCallbacks(timeoutTask);
	}
	
   /**
    * Entries appear in the list in the order they are added here. Each content string is the
    * Spanned result of Html.fromHtml concatenated to "", which keeps only its characters: tags are
    * dropped and <br/> becomes a line break, so bold and font colors do not reach the adapter.
    */
   List<ContentTitle> buildItems() {
	   List<ContentTitle> items = new ArrayList<ContentTitle>();
      
      ContentTitle c1 = new ContentTitle();
      c1.setTitleString("دفع");
      c1.setContentString("" +
      		Html.fromHtml(
      				"<b>دفع بواسطة رقم البائع:</b>" + "<br/>" + 
					" ادخل رقم البائع والمبلغ المراد دفعه وقم باضغط على زر  " +
					"<font color='#FF1352'>" + 
					"دفع." + 
					"</font>" +
					"<br/>" + 
					" أو دفع بواسطة ال QR بالضغط على زر " + 
					"أمسح الكود " +
					"فيقوم بتصوير ال QR ليضعه في رقم البائع " +
					"ثم قم بإدخال المبلغ والضغط على زر  " +
					"<font color='#FF1352'>" + 
					"دفع."  + 
					"</font>"
				
      		));
      items.add(c1);
      ContentTitle c12 = new ContentTitle();
      c12.setTitleString("تحويل");
      c12.setContentString(""+
      		Html.fromHtml(
					" ادخل رقم الهاتف المحول إليه والمبلغ المراد تحويله ثم أضغط على زر  " +
					"<font color='#FF1352'>" + 
					"تحويل." + 
					"</font>" +
			"  سيتم تحويل المبلغ الى رقم الهاتف المحول إليه تلقائياً"
      		));
      items.add(c12);
      ContentTitle c2 = new ContentTitle();
      c2.setTitleString("زين");
      c2.setContentString("" + Html.fromHtml(
					"<b>خدمة شحن رصيد: </b>" + "<br/>" + 
					" أدخل رقم الهاتف والمبلغ المراد تحويله ثم اضغط على زر  " +
					"<font color='#FF1352'>" + 
					" شحن رصيد زين. " + 
					"</font>"+
					"<br/>" +					
					"<b>خدمة دفع فاتورة:</b>" + "<br/>" + 
					" ادخل رقم الهاتف والمبلغ المراد دفعه ثم اضغط على زر " +
					"<font color='#FF1352'>" + 
					"دفع فاتورة زين." + 
					"</font>"
      		));      
      items.add(c2);
      ContentTitle c3 = new ContentTitle();
      c3.setTitleString("سوداني");
      c3.setContentString("" + Html.fromHtml("<b>خدمة شحن رصيد: </b>" + "<br/>" + 
					" ادخل رقم الهاتف والمبلغ ثم اضغط على زر   " +
					"<font color='#FF1352'>" + 
					"شحن رصيد سوداني." + 
					"</font>" +
					"<br/>" + 
					"<b>خدمة دفع فاتورة: </b>" +
					"<br/>" +
					" ادخل رقم الهاتف والمبلغ المراد دفعه ثم اضغط على زر  " +
					"<font color='#FF1352'>" + 
					"دفع فاتورة سوداني." + 
					"</font>"
      		));        
      items.add(c3);
      ContentTitle c4 = new ContentTitle();
      c4.setTitleString("ام تي ان");
      c4.setContentString("" + Html.fromHtml("<b>خدمة شحن رصيد: </b>" + "<br/>" + 
					" ادخل رقم الهاتف والمبلغ ثم اضغط على زر  " + 
					"<font color='#FF1352'>" + 
					"شحن رصيد ام تي ان." + 
					"</font>" +
					"<br/>" + 
					"<b>خدمة دفع فاتورة: </b>" + 
					"<br/>" +
					" ادخل رقم الهاتف والمبلغ المراد دفعه ثم اضغط على زر  " +
					"<font color='#FF1352'>" + 
					"دفع فاتورة ام تي ان." + 
					"</font>"
      		));        
      items.add(c4);
      ContentTitle c5 = new ContentTitle();
      c5.setTitleString("شراء كهرباء");
      c5.setContentString("" + Html.fromHtml(
				"أولاً يجب تسجيل العداد الخاص بك للتمكن من شراء الكهرباء. " +
				"<br/>" +				
				"<b>كهرباء:</b>" + "<br/>" +
				"قم بإختيار رقم العداد والمبلغ ثم الضغط على زر  " +
					"<font color='#FF1352'>" + 
					"شراء" + 
					"</font>" +
				" , سيتم عرض بيانات المعاملة ورمز الكهرباء على شاشة الهاتف وبالإمكان مشاركة الرمز عبر أي من الوسائط  الموجودة بالهاتف, كما يمكن الرجوع الى التفاصيل في اي وقت عن طريق المعاملات السابقة."

      		));        
      items.add(c5);
      
      ContentTitle c8 = new ContentTitle();
      c8.setTitleString("رسوم حكومية");
      c8.setContentString(""+
      		Html.fromHtml(
				" ادخل رقم الفاتورة والمبلغ المراد دفعه ثم اضغط على زر  " +
				"<font color='#FF1352'>" + 
				"دفع." + 
				"</font>"
      		));
      items.add(c8);
      ContentTitle c9 = new ContentTitle();
      c9.setTitleString("جامعات");
      c9.setContentString(""+
      		Html.fromHtml(
      				"<b>التعليم العالي شهادة سودانية:</b>" + "<br/>" +
      				"اختر نوع المساق ونوع التقديم وادخل رقم الطالب و المبلغ المراد ثم اضغط على زر " +
      				"<font color='#FF1352'>" + 
      				"دفع رسوم." + 
      				"</font>" +
      				"<br/>" +
      				"<b>التعليم العالي شهادة عربية:</b>" + "<br/>" +
					" قم باختيار نوع المساق ونوع التقديم ثم ادخل رقم هاتف الطالب والمبلغ واسم الطالب ثم اضغط على زر  " +
					"<font color='#FF1352'>" + 
					"دفع رسوم." + 
					"</font>"
      		));
      items.add(c9);
      ContentTitle c10 = new ContentTitle();
      c10.setTitleString("تغذية");
      c10.setContentString(""+
      		Html.fromHtml(
					"<b>تحويل من المحفظة للبطاقة:</b>" + "<br/>" + 
					"ادخل المبلغ المراد تحويله ثم اضغط على زر  " +
					"<font color='#FF1352'>" + 
					"موافق." + 
					"</font>" +
					"<br/>" + 
					"<br/>" + 
					"<b>تحويل من البطاقة للمحفظة:</b>" +
					" ادخل المبلغ و رمز التعريف السري للأنترنت وتاريخ انتهاء صلاحية البطاقة ثم اضغط على زر  " +
					"<font color='#FF1352'>" + 
					"موافق." + 
					"</font>"
      		));
      items.add(c10);
      ContentTitle c11 = new ContentTitle();
      c11.setTitleString("سحب نقدي");
      c11.setContentString(
		  ""+
      		Html.fromHtml(
					" ادخل المبلغ المراد سحبه ثم اضغط على زر  " +
					"<font color='#FF1352'>" + 
					"موافق." + 
					"</font>"
      		));
      items.add(c11);
		return items;
	}

	/**
	 * The from keys and the to ids pair by position, so titleString fills ColMemberID and
	 * contentString fills ColName. The keys must match those written by toMaps, otherwise
	 * SimpleAdapter finds no value and shows empty text.
	 */
	private void showItems(List<ContentTitle> items) {
		adapter = new SimpleAdapter(this, toMaps(items),
				R.layout.item_service_help, new String[] { "titleString", "contentString" },
				new int[] { R.id.ColMemberID, R.id.ColName });
		listView.setAdapter(adapter);
	}

	/**
	 * The query argument is not used, and every call rebuilds the full list through getItems and
	 * buildItems.
	 */
	public List<ContentTitle> loadItems(String query) {
		return getItems();
	}

	/**
	 * Produces one map per entry in the same order, keyed by the names showItems passes to the
	 * adapter. An empty input gives an empty list, and a null title or content is stored as a null
	 * value.
	 */
	public ArrayList<HashMap<String, String>> toMaps(
			List<ContentTitle> contentTitles) {
		ArrayList<HashMap<String, String>> mapedContentTitles = new ArrayList<HashMap<String, String>>();
		int size = contentTitles.size();
		for (int i = 0; i < size; i++) {
			HashMap<String, String> d = new HashMap<String, String>();
			d.put("titleString", contentTitles.get(i).getTitleString());
			d.put("contentString", contentTitles.get(i).getContentString());
			mapedContentTitles.add(d);
		}
		return mapedContentTitles;
	}

	/**
	 * doInBackground runs on a worker thread and onPostExecute on the main thread, which is the
	 * only place the list view is touched.
	 */
	private class LoadItemsTask extends
			AsyncTask<String, Void, List<ContentTitle>> {
		@Override
		protected List<ContentTitle> doInBackground(String... queries) {
			return loadItems(queries[0]);
		}

		@Override
		public void onPostExecute(List<ContentTitle> loadedItems) {
			// The field keeps its own copy of the maps, and showItems converts the same entries
			// again for the adapter.
			items = toMaps(loadedItems);
			showItems(loadedItems);
		}
	}

}
