/*
 * Builds an Android form screen from a JSON result's field descriptions, reads the entered values
 * back as request parameters, and wires the toolbar buttons. generationUIBody walks the field list
 * in order and creates one TableRow per field: a caption plus a widget prefilled from the first
 * FormData's expansion map and tagged with the field's name. getUIData later finds those widgets
 * by that tag and turns them into name/value pairs, then adds expansion entries that no field
 * covers. generationUIEvents gives each toolbar button a handler that either clears the form for
 * "formReset" or sends the getUIData pairs through the hosting BaseActivity.
 */
package com.bralevex.mobile.global.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bralevex.mobile.ImageViewActivity;
import com.bralevex.mobile.R;
import com.bralevex.mobile.WebViewActivity;
import com.bralevex.mobile.global.BaseActivity;
import com.bralevex.mobile.global.json.FormData;
import com.bralevex.mobile.global.json.FormView;
import com.bralevex.mobile.global.json.JsonResult;
import com.bralevex.mobile.global.json.Toolbar;
import com.bralevex.mobile.utils.IntentUtils;
import com.bralevex.mobile.utils.LoadImageUtil;
import com.bralevex.mobile.widget.DateTimeWidget;
import com.bralevex.mobile.widget.FileBrowseUI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.message.BasicNameValuePair;

public class FormViewEngine extends UIEngine {
	
	/**
	 * Public and non-final; the reset handler in generationUIEvents compares the view type against
	 * the same literal "formView" rather than reading this field.
	 */
	public static String VIEW_TYPE="formView";
	/**
	 * getUIData looks for extra file inputs tagged name+"__"+i for i from 1 to this count; at the
	 * initial value of 0 that loop body never runs.
	 */
	protected int fileCount = 0;

	public FormViewEngine(JsonResult jsonResult, Context context) {
		super(jsonResult,context);
	}
	
	/**
	 * The result is a ScrollView holding a vertical body: group headers (text or image)
	 * interleaved with one TableLayout per run of same-group fields. The last table is added after
	 * the loop, and the ScrollView is appended to parentView.
	 */
	@Override
	public void generationUIBody(LinearLayout parentView) {
		TableLayout layoutView = (TableLayout) TableLayout.inflate(context,R.layout.form_view, null);
		LinearLayout bodyLayoutView=new LinearLayout(context);
		bodyLayoutView.setOrientation(LinearLayout.VERTICAL);
		// Margins are raw pixels, not dp, and the same params object is reused for every table
		// created for later groups.
		TableLayout.LayoutParams tabLayPar=new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
		tabLayPar.leftMargin=10;
		tabLayPar.rightMargin=10;
		layoutView.setLayoutParams(tabLayPar);
		// Starting from "" means a first field whose group is "" gets no header, while any other
		// group value triggers one.
		String group="";
		int size =jsonResult.getFormView().size();
		for(int i=0;i<size;i++){
			FormView formView = jsonResult.getFormView().get(i);
			if(formView.getDisabled()){
			}
			// With behavior "popAndPush" grouping is skipped: every field lands in a single table
			// and no headers appear. Otherwise a header is emitted whenever the group differs from
			// the previous field's, so groups A, A, B, A yield headers A, B, A and three tables.
			if(!"popAndPush".equals(jsonResult.getBehavior()) && !group.equals(formView.getGroup())) {
				// At i == 0 the current table is still empty, so it is not flushed; on later group
				// changes the finished table is appended before the new header, keeping each
				// header directly above its own table.
				if (i != 0) {
					bodyLayoutView.addView(layoutView);
					layoutView = (TableLayout) TableLayout.inflate(context,R.layout.form_view, null);
					layoutView.setLayoutParams(tabLayPar);
				}
				group=formView.getGroup();
				// A group ending in ".png" is shown as an image instead of text. loadImageUrl
				// returns either a String file path, decoded from disk, or another object whose
				// toString is parsed as a resource id.
				if(formView.getGroup().endsWith(".png")){
					Object imgObj=LoadImageUtil.loadImageUrl(context, formView.getGroup(), getLoginInfo());
					Bitmap img=null;
					if(imgObj instanceof String){
						img = BitmapFactory.decodeFile(imgObj.toString());
					}else{
						img = BitmapFactory.decodeResource(context.getResources(),Integer.valueOf(imgObj.toString()));
					}
					ImageView imageView=new ImageView(context);
					imageView.setImageBitmap(img);
					
					LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(  
							LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					// Bottom margin is in raw pixels.
					llp2.bottomMargin=4;
					imageView.setLayoutParams(llp2); 
					bodyLayoutView.addView(imageView);
				} else {
					TextView groutView = new TextView(context);
					groutView.setText(formView.getGroup());
					bodyLayoutView.addView(groutView);
				}
			}
			View view = null;
			TableRow.LayoutParams layoutParam = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
			TableRow tableRow = new TableRow(context);
			tableRow.setLayoutParams(layoutParam);
			// Row padding is 8 dp converted to pixels; for example, density 2.0 gives 16 px above
			// and below.
			float dens = context.getResources().getDisplayMetrics().density; 
			tableRow.setPadding(0, (int)(8*dens), 0, (int)(8*dens));
			tableRow.setGravity(Gravity.CENTER_VERTICAL);
			TextView textView = new TextView(context);
			textView.setGravity(Gravity.RIGHT);
			// The caption is right-aligned, and the two trailing spaces separate it from the
			// widget in the next column.
			textView.setText(formView.getCaption() + "  ");
			if(this.getLoginInfo().isPad){
				// On a pad every caption column is at least 150 px wide, which keeps captions
				// aligned within a table.
				textView.setMinWidth(150);
			}
			tableRow.addView(textView);
			// Only the first FormData is used. An empty FormData stands in when the result has
			// none, and the lookup is repeated for every field.
			FormData formData = new FormData();
			if(jsonResult.getFormData()!=null && jsonResult.getFormData().size()>0){
				formData = jsonResult.getFormData().get(0);
			}
			// Declared final so that the anonymous listeners in the date branches can capture it;
			// only those branches assign it.
			final EditText  dateView;
			// Set only for email, url and telephone fields; a non-null value adds a launch button
			// to the row further down.
			String intentFlag=null;
			if("label".equals(formView.getType())) {
				view = new TextView(context);
				((TextView)view).setText((CharSequence)formData.getExpansion().get(formView.getName()));
			} else if("multilabel".equals(formView.getType())) {
				view = new TextView(context);
				// The minimum height defaults to 200 when no height is given or it is not
				// positive. intValue truncates, so 80.7 becomes 80.
				int height=200;
				Double h=formView.getHeight();
				if(h!=null && h.intValue()>0){
					height=h.intValue();
				}
				view.setMinimumHeight(height);
				((TextView)view).setGravity(Gravity.TOP);
				((TextView)view).setText((CharSequence)formData.getExpansion().get(formView.getName()));
			} else if("textBox".equals(formView.getType())) {
				view = new EditText(context);
				// Secure fields are masked with the password transformation; only the non-secure
				// branch sets single-line explicitly.
				if(formView.getSecure()) {
					((EditText)view).setTransformationMethod(PasswordTransformationMethod.getInstance());
				} else { 
					((EditText)view).setSingleLine(true);
				}
				((EditText)view).setText((CharSequence)formData.getExpansion().get(formView.getName()));
			} else if("textArea".equals(formView.getType())) {
				view = new EditText(context);
				int height=200;
				Double h=formView.getHeight();
				if(h!=null && h.intValue()>0){
					height=h.intValue();
				}
				view.setMinimumHeight(height);
				((EditText)view).setGravity(Gravity.TOP);
				((EditText)view).setText((CharSequence)formData.getExpansion().get(formView.getName()));
			} else if("dateTime".equals(formView.getType()) || "time".equals(formView.getType())) {
				// Both a focus listener and a click listener open the picker: the first tap gives
				// focus, and later taps on an already focused field only raise a click.
				view = EditText.inflate(context, R.layout.form_widget_date, null);
				dateView=(EditText)view;
				((EditText)view).setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
		       			if(hasFocus){
		       				DateTimeWidget.showDateTimePickerDialog(context,dateView);
		       			}
					}
				});
				((EditText)view).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DateTimeWidget.showDateTimePickerDialog(context,dateView);
					}
				});
				((EditText)view).setText((CharSequence)formData.getExpansion().get(formView.getName()));
			} else if("date".equals(formView.getType())) {
				view = EditText.inflate(context, R.layout.form_widget_date, null);
				dateView=(EditText)view;
				((EditText)view).setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
		       			if(hasFocus){
		       				DateTimeWidget.showDatePickerDialog(context,dateView);
		       			}
					}
				});
				((EditText)view).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DateTimeWidget.showDatePickerDialog(context,dateView);
					}
				});
				((EditText)view).setText((CharSequence)formData.getExpansion().get(formView.getName()));
			} else if("comboBox".equals(formView.getType())) {
				// The adapter rows follow the data source values in order, so index k here is also
				// the spinner position.
				view = new Spinner(context);
				((Spinner)view).setAdapter(getSpinnerAdapter(context,formView.getDataSource()));
				List<FormView.DataSource.Values> valuesList = formView.getDataSource().getValues();
				// The first value whose name equals the stored expansion value is selected. If
				// none matches, the spinner keeps its default position.
				if(valuesList != null) {
					for (int k = 0; k < valuesList.size(); k++) {
						if(valuesList.get(k).getName().equals(formData.getExpansion().get(formView.getName()))){
							((Spinner)view).setSelection(k,true);
							break;
						}
					}
				}
			} else if("column".equals(formView.getType())) {
				view = new TextView(context);
				((TextView)view).setText((CharSequence)formData.getExpansion().get(formView.getName()));
			} else if("email".equals(formView.getType())) {
				view = new EditText(context);
				((EditText)view).setText((CharSequence)formData.getExpansion().get(formView.getName()));
				((EditText)view).setSingleLine(true);
				intentFlag="local:email";
			} else if("url".equals(formView.getType())) {
				view = new EditText(context);
				((EditText)view).setSingleLine(true);
				((EditText)view).setText((CharSequence)formData.getExpansion().get(formView.getName()));
				intentFlag="local:url";
			} else if("telephone".equals(formView.getType())) {
				view = new EditText(context);
				((EditText)view).setSingleLine(true);
				((EditText)view).setText((CharSequence)formData.getExpansion().get(formView.getName()));
				intentFlag="local:tel";
			} else if("checkBox".equals(formView.getType())) {
				view = new CheckBox(context);
				// The box is checked only when the stored value is exactly "true"; null or any
				// other string leaves it unchecked.
				String chk=(String)formData.getExpansion().get(formView.getName());
				if("true".equals(chk)){
					((CheckBox)view).setChecked(true);
				}else{
					((CheckBox)view).setChecked(false);
				}
			} else if("file".equals(formView.getType())) {
				// File fields reuse the date widget layout. The browser UI and its dialog are
				// built once per field and reused on every open. OK copies the browser's chosen
				// file into the text box; Cancel leaves the text as it was.
				view = EditText.inflate(context, R.layout.form_widget_date, null);
				final EditText fileBrowse=(EditText)view;
				final FileBrowseUI fileUi=new FileBrowseUI(context);
		           final AlertDialog fileBrowseDialog = new AlertDialog.Builder(context)  
		            .setIcon(null)  
		            .setTitle(context.getString(R.string.alertdialog_filebrowse_title))  
		            .setPositiveButton(context.getString(R.string.alertdialog_button_ok),  
		                new DialogInterface.OnClickListener() {
		                  public void onClick(DialogInterface dialog, int which) {
		                  		fileBrowse.setText(fileUi.getChoiseFile());
		                   }   
		                 })   
		            .setNegativeButton(context.getString(R.string.alertdialog_button_cancel),null)   
		            .create();
		            // The browser view fills the dialog with zero padding on all sides.
		            fileBrowseDialog.setView(fileUi.getFileView(),0,0,0,0); 
		            ((EditText)view).setOnFocusChangeListener(new View.OnFocusChangeListener() {
		 				@Override
		 				public void onFocusChange(View v, boolean hasFocus) {
		        			if(hasFocus){
		        				// The current text is passed to initFileBrowse before each show,
		        				// so the browser is re-initialized from whatever the box holds at
		        				// that moment.
		        				fileUi.initFileBrowse(fileBrowse.getText() + "");
		        				fileBrowseDialog.show();
		        			}
		 				}
		 			});
		            ((EditText)view).setOnClickListener(new View.OnClickListener() {
		 				@Override
		 				public void onClick(View v) {
		        			fileUi.initFileBrowse(fileBrowse.getText() + "");
		        			fileBrowseDialog.show();
		 				}
		 			});
			} else if("webBrowser".equals(formView.getType())) {
				// Hand the last stored session cookie over to the WebView cookie manager
				Cookie sessionCookie = null;
	            CookieStore cookieStore = getLoginInfo().getuCookie();
	            if (cookieStore != null) {
	                final List<Cookie> cookies = cookieStore.getCookies();
	                for (final Cookie cok : cookies) {
	                    sessionCookie = cok;
	                }
	            }
	            // createInstance has to run before CookieSyncManager.getInstance() is called for
	            // sync. The cookie is written as "name=value; domain=..." against the login base
	            // URL.
	            CookieSyncManager.createInstance(context);
	            CookieManager cookieManager = CookieManager.getInstance();
	            if (sessionCookie != null) {
	                String cookieString = sessionCookie.getName() + "=" + sessionCookie.getValue() + "; domain=" + sessionCookie.getDomain();
	                cookieManager.setCookie(getLoginInfo().getBaseUrl(),cookieString);
	                CookieSyncManager.getInstance().sync();
	            }
	            final String data=(String)formData.getExpansion().get(formView.getName());
	            // A value that is an http or https URL, a ".html" path, or contains "/resources/"
	            // becomes a Browse button. Any other value is treated as HTML and rendered inline
	            // in a WebView in the row.
	            if(data!=null&&(data.startsWith("http://") || data.startsWith("https://") || data.endsWith(".html")||data.indexOf("/resources/")!=-1)){
					view = new Button(context);
					((Button)view).setText(context.getString(R.string.button_browse));
					((Button)view).setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							// A new WebView and dialog height are computed on every click: display
							// height minus the status bar top minus 200. For example, 1280 − 50 −
							// 200 = 1030.
							WebView webView = new WebView(context);
							int height = ((Activity)context).getWindowManager().getDefaultDisplay().getHeight();
							Rect frame = new Rect();
							((Activity)context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
							int statusBarHeight = frame.top;
							height=height-statusBarHeight-200;
							boolean iswebShow=false;
							// Branch order matters. An absolute URL ending in ".html" takes this
							// first branch and is opened as-is; only relative ".html" paths get
							// the base URL prefixed below.
							if(data!=null && (data.startsWith("http://") || data.startsWith("https://"))){
								Intent mIntent = new Intent(context,WebViewActivity.class);
								String url=data;
								Bundle mBundle = new Bundle();
								mBundle.putString("urlpath", url);
								mIntent.putExtras(mBundle);
								((Activity)context).startActivity(mIntent);
							}else if(data!=null && data.endsWith(".html")){
								String url=getLoginInfo().getBaseUrl()+data;
								Intent mIntent = new Intent(context,WebViewActivity.class);
								Bundle mBundle = new Bundle();
								mBundle.putString("urlpath", url);
								mIntent.putExtras(mBundle);
								((Activity)context).startActivity(mIntent);
							}else if(data!=null&&data.indexOf("/resources/")!=-1) {
								Intent mIntent = new Intent(context,ImageViewActivity.class);
								String url=getLoginInfo().getBaseUrl()+data;
								Bundle mBundle = new Bundle();
								mBundle.putString("imgpath", url);
								mIntent.putExtras(mBundle);
								((Activity)context).startActivity(mIntent);
							}else{
								iswebShow=true;
								webView.loadDataWithBaseURL(null,data,"text/html","utf-8","");
							}
							// Only inline HTML is shown in a dialog; the other branches hand off
							// to a separate activity.
							if (iswebShow) {
								AbsListView.LayoutParams listparams = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, height);
								webView.setLayoutParams(listparams);
								LinearLayout line = new LinearLayout(context);
								line.addView(webView);
								AlertDialog dialog = new AlertDialog.Builder(context).setIcon(null)
								.setTitle(context.getString(R.string.button_browse))
								.setPositiveButton(context.getString(R.string.alertdialog_button_ok),
								new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
										}
								}).create();
								dialog.setView(line, 0, 0, 0, 0);
								dialog.show();
							}
						}
					});
	            }else{
	            	view = new WebView(context);
	            	((WebView)view).loadDataWithBaseURL(null,data,"text/html","utf-8","");
	            }
			}
			if(view!=null){
				// This name tag is the key that getUIData, generationUIData and the reset handler
				// use to find the widget again.
				view.setTag(formView.getName());
				tableRow.addView(view);
			}
			// File rows get neither a launch button nor a column span.
			if("file".equals(formView.getType())){
				
			}else{
				// Rows with an intent flag get a third-column button. Other rows span their widget
				// across two columns; the new default params replace any params the widget already
				// had.
				if(intentFlag!=null){
					final View openView=view;
					final String flag=intentFlag;
					Button button=(Button)Button.inflate(context,R.layout.form_goapp_button, null);
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The text is read at click time, so edits made after the form was
							// built are used.
							String str =  ((TextView)openView).getText() +"";
							IntentUtils.startIntent(str,context,flag);
						}
					});
					tableRow.addView(button);
				}else{
					TableRow.LayoutParams columnLayoutParams =  new TableRow.LayoutParams();
					columnLayoutParams.span=2;
					if(view!=null){
						view.setLayoutParams(columnLayoutParams);
					}
				}
			}
			// A 1 px divider goes before every row except the first in each table, because a
			// freshly inflated table has no children yet.
			if(layoutView.getChildCount()>0){
				View lineView = new View(context);
				lineView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,1));
				lineView.setBackgroundResource(R.drawable.container_bg);
				layoutView.addView(lineView);
			}
			layoutView.addView(tableRow);
		}
		
		if("popAndPush".equals(jsonResult.getBehavior())){
		}else{
		}
		ScrollView sv = new ScrollView(context);
		// On a pad login screen the body content is centered and only the final table gets a fixed
		// 500 px width; tables flushed earlier inside the loop keep their original params.
		if(this.getLoginInfo().isPad && "/loginView".equals(jsonResult.getFeature())){
			LinearLayout.LayoutParams line = new LinearLayout.LayoutParams(500, LinearLayout.LayoutParams.FILL_PARENT);
			bodyLayoutView.setGravity(Gravity.CENTER);
			bodyLayoutView.addView(layoutView,line);
		} else {
			bodyLayoutView.addView(layoutView);
		}
		sv.addView(bodyLayoutView);
		parentView.addView(sv);
	}
	
	/**
	 * Login views prefill the widgets tagged j_username and j_password from the stored login info.
	 * This relies on generationUIBody having created those tags as EditText fields.
	 */
	@Override
	public void generationUIData() {
		if("login".equals(jsonResult.getViewName())){
			((EditText)getMainView().findViewWithTag("j_username")).setText(getLoginInfo().getUserName());
			((EditText)getMainView().findViewWithTag("j_password")).setText(getLoginInfo().getPassWord());
		}
	}
	
	/**
	 * Each field's widget is found in page by its name tag and read according to its type. Field
	 * pairs come first, in field order, followed by any untouched expansion entries.
	 */
	@Override
	public List<NameValuePair> getUIData(ViewGroup page,JsonResult jsonResult) {
		List<String> checkArg=new ArrayList<String>();
		List<NameValuePair> argList = new ArrayList<NameValuePair>();
		if(jsonResult.getFormView()!=null){
			for (FormView formView : jsonResult.getFormView()) {
				if(formView.getDisabled()){
				}
				// Every field name is recorded here, including webBrowser fields that add no pair,
				// so their expansion entries are not re-sent by the passthrough loop below.
				checkArg.add(formView.getName());
				View valueView = page.findViewWithTag(formView.getName());
				if("label".equals(formView.getType())) {
					argList.add(new BasicNameValuePair(formView.getName(),((TextView)valueView).getText().toString()));
				} else if("multilabel".equals(formView.getType())) {
					argList.add(new BasicNameValuePair(formView.getName(),((TextView)valueView).getText().toString()));
				} else if("textBox".equals(formView.getType())) {
					argList.add(new BasicNameValuePair(formView.getName(),((TextView)valueView).getText().toString()));
				} else if("textArea".equals(formView.getType())) {
					argList.add(new BasicNameValuePair(formView.getName(),((TextView)valueView).getText().toString()));
				} else if("dateTime".equals(formView.getType()) || "time".equals(formView.getType())) {
					argList.add(new BasicNameValuePair(formView.getName(),((TextView)valueView).getText().toString()));
				} else if("date".equals(formView.getType())) {
					argList.add(new BasicNameValuePair(formView.getName(),((TextView)valueView).getText().toString()));
				} else if("comboBox".equals(formView.getType())) {
					// The submitted value is read from the selected row's spinner_value text,
					// which getSpinnerAdapter fills from the value's name. It is an empty string
					// when no row view is selected.
					String selectValeu="";
					if(((Spinner)valueView).getSelectedView()!=null)
						selectValeu=((TextView)((Spinner)valueView).getSelectedView().findViewById(R.id.spinner_value)).getText().toString();
					argList.add(new BasicNameValuePair(formView.getName(), selectValeu));
				} else if("column".equals(formView.getType())) {
					argList.add(new BasicNameValuePair(formView.getName(),((TextView)valueView).getText().toString()));
				} else if("email".equals(formView.getType())) {
					argList.add(new BasicNameValuePair(formView.getName(),((TextView)valueView).getText().toString()));
				} else if("url".equals(formView.getType())) {
					argList.add(new BasicNameValuePair(formView.getName(),((TextView)valueView).getText().toString()));
				} else if("telephone".equals(formView.getType())) {
					argList.add(new BasicNameValuePair(formView.getName(),((TextView)valueView).getText().toString()));
				} else if("checkBox".equals(formView.getType())) {
					// Checkboxes are submitted as the literal "true" or "false".
					String chk="false";
					if(((CheckBox)valueView).isChecked())
						chk="true";
					argList.add(new BasicNameValuePair(formView.getName(),chk));
				} else if("file".equals(formView.getType())) {
					// The main file path is sent first. Any extra inputs found for the same name
					// are added as repeated pairs under that name.
					argList.add(new BasicNameValuePair(formView.getName(),((TextView)valueView).getText().toString()));
					for(int i=1;i<=fileCount;i++){
						View view = page.findViewWithTag(formView.getName()+"__"+i);
						if(view!=null){
							argList.add(new BasicNameValuePair(formView.getName(),((TextView)view).getText().toString()));
						}
					}
				} else if("webBrowser".equals(formView.getType())) {
				}
			}
		}
		// Expansion entries whose key matches no field name pass through unchanged. For example,
		// expansion {id=7, title=x} with a single field "title" adds only id=7. Their order
		// follows the map's keySet iteration.
		if(jsonResult.getFormData()!=null && jsonResult.getFormData().size()>0){
			Map<String, String> expansion = jsonResult.getFormData().get(0).getExpansion();
			for (String key : expansion.keySet()) {
				if(!checkArg.contains(key)){
					argList.add(new BasicNameValuePair(key, expansion.get(key)));
				}
			}
		}
		return argList;
	}
	

	/**
	 * Does nothing when the result has no toolbar. Each button is looked up by the tag "toolBar"
	 * plus its id, and both dock values use that same tag.
	 */
	@Override
	public void generationUIEvents() {
		if(jsonResult.getToolbar()==null){
			return;
		}
		for (Toolbar toolbar : jsonResult.getToolbar()) {
			Button btn=null;
			if("top".equals(toolbar.getDock())){
				btn=(Button)getMainView().findViewWithTag("toolBar"+toolbar.getId());
			}else{
				btn =(Button)getMainView().findViewWithTag("toolBar"+toolbar.getId());
			}
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The id is recovered from the clicked view's tag, for example "toolBar12"
					// becomes 12, and the toolbar entry is looked up again by that id at click
					// time.
					Integer id = Integer.valueOf(v.getTag().toString().replaceFirst("toolBar", ""));
					Toolbar toolbar = jsonResult.getToolbarById(id);
					RelativeLayout page=(RelativeLayout)getMainView().findViewById(R.id.RelativeLayoutPage);
					// Reset applies only to a "formView" result whose toolbar URL is "formReset".
					// Disabled fields and label, multilabel and webBrowser fields are left alone;
					// spinners go to position 0, checkboxes are unchecked and all other widgets
					// are blanked. It returns without sending anything.
					if("formView".equals(jsonResult.getViewType()) && jsonResult.getFormView()!=null && "formReset".equals(toolbar.getUrl())){
						for (FormView formView : jsonResult.getFormView()) {
							if(formView.getDisabled()){
								continue;
							}
							View valueView = page.findViewWithTag(formView.getName());
							if("label".equals(formView.getType()) || "multilabel".equals(formView.getType())){
							}else if("comboBox".equals(formView.getType())) {
								((Spinner)valueView).setSelection(0,true);
							}else if("checkBox".equals(formView.getType())){
								((CheckBox)valueView).setChecked(false);
							} else if("webBrowser".equals(formView.getType())){
								
							}else{
								((TextView)valueView).setText("");
							}
						}
						return;
					}
					// Any other button collects the current values and sends them to the toolbar
					// URL with its method. noWait selects the overload that takes an extra false
					// argument.
					List<NameValuePair> argList=getUIData(page,jsonResult);
					if(toolbar.getNoWait()){
						((BaseActivity)context).callBackHttpClient(toolbar.getUrl(),argList,toolbar.getMethod(),true,false);
					}else{
						((BaseActivity)context).callBackHttpClient(toolbar.getUrl(),argList,toolbar.getMethod(),true);
					}
				}
			});
		}
	}
	
	/**
	 * One row map is built per data source value: "spinnerName" holds getValue and is shown in
	 * spinner_name, while "spinnerVame" holds getName in spinner_value, which getUIData submits. A
	 * null values list gives an empty adapter.
	 */
	public SimpleAdapter getSpinnerAdapter(Context context,FormView.DataSource dataSource){
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		List<FormView.DataSource.Values> valuesList = dataSource.getValues();
		if (valuesList != null) {
			for (FormView.DataSource.Values values:valuesList) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("spinnerName", values.getValue());
				map.put("spinnerVame", values.getName());
				data.add(map);
			}
		}
		SimpleAdapter simperAdapter = new SimpleAdapter(context, data,
				R.layout.form_spinner, new String[] { "spinnerName",
						"spinnerVame" }, new int[] { R.id.spinner_name,
						R.id.spinner_value });
		// The open drop-down uses its own item layout, separate from the closed spinner's row
		// layout.
		simperAdapter.setDropDownViewResource(R.layout.form_spinner_dropdown_item);
		return simperAdapter;
	}

}
