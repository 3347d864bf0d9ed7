/*
 * Builds an Android screen from a server JSON result. The static factory picks a concrete engine
 * by the result's view type, and generationUI inflates a phone or pad layout into mainView. It
 * then fills the title, back button, body, toolbars, data and events in a fixed order, and
 * subclasses override the body, data and paging hooks. Toolbar buttons carry the tag "toolBar"
 * plus their id, which links the step that builds them to the step that wires their clicks.
 * Requests go through BaseActivity.callBackHttpClient, and LoginInfo keeps the stack of engines
 * and back-button entries used for backward navigation.
 */
package com.bralevex.mobile.global.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralevex.mobile.R;
import com.bralevex.mobile.global.BaseActivity;
import com.bralevex.mobile.global.LoginInfo;
import com.bralevex.mobile.global.json.ActionMenu;
import com.bralevex.mobile.global.json.FormData;
import com.bralevex.mobile.global.json.JsonResult;
import com.bralevex.mobile.global.json.Toolbar;
import com.bralevex.mobile.global.json.TreeElement;
import com.bralevex.mobile.utils.CheckUtils;
import com.bralevex.mobile.utils.DialogUtils;
import com.bralevex.mobile.utils.IntentUtils;
import com.bralevex.mobile.utils.JsonUtil;
import com.bralevex.mobile.utils.LoadImageUtil;
import com.bralevex.mobile.widget.LocalImgSimpleAdapter;
import com.bralevex.mobile.widget.TreeViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * UI引擎基类
 */
public abstract class UIEngine {
    /**
     * @功能 选择引擎
     * @param jsonResult
     * @param context
     * @return
     */
    public static UIEngine getUIEngineByJson(JsonResult jsonResult, Context context) {
        // Compares the result's view type with each subclass's VIEW_TYPE constant and returns the
        // first match. The constant is the receiver of equals, so a null view type does not throw.
        // An unknown or null type returns null, so callers must check before calling generationUI.
        if (FormViewEngine.VIEW_TYPE.equals(jsonResult.getViewType()))
            return new FormViewEngine(jsonResult, context);
        else if (NavViewEngine.VIEW_TYPE.equals(jsonResult.getViewType()))
            return new NavViewEngine(jsonResult, context);
        else if (PiechartViewEngine.VIEW_TYPE.equals(jsonResult.getViewType()))
            return new PiechartViewEngine(jsonResult, context);
        else if (GridViewEngine.VIEW_TYPE.equals(jsonResult.getViewType()))
            return new GridViewEngine(jsonResult, context);
        else if (TableViewEngine.VIEW_TYPE.equals(jsonResult.getViewType()))
            return new TableViewEngine(jsonResult, context);
        else if (BarechartViewEngine.VIEW_TYPE.equals(jsonResult.getViewType()))
            return new BarechartViewEngine(jsonResult, context);
        else if (LinechartViewEngine.VIEW_TYPE.equals(jsonResult.getViewType()))
            return new LinechartViewEngine(jsonResult, context);
        else if (DialchartViewEngine.VIEW_TYPE.equals(jsonResult.getViewType()))
            return new DialchartViewEngine(jsonResult, context);
        else if (TreeViewEngine.VIEW_TYPE.equals(jsonResult.getViewType()))
            return new TreeViewEngine(jsonResult, context);
        else
            return null;
    }

    /**
     * Stays null until generationUI has inflated the layout.
     */
    public View getMainView() {
        return mainView;
    }

    public JsonResult getJsonResult() {
        return jsonResult;
    }

    /**
     * 主视图
     */
    protected View mainView;
    /**
     * 返回json结果集
     */
    protected JsonResult jsonResult;
    /**
     * 上下文
     */
    protected Context context;

    /**
     * Only stores its arguments; no view exists until generationUI runs.
     */
    public UIEngine(JsonResult jsonResult, Context context) {
        this.jsonResult = jsonResult;
        this.context = context;
    }

    /**
     * The application object must be a LoginInfo, or this cast throws ClassCastException.
     */
    public LoginInfo getLoginInfo() {
        return (LoginInfo) context.getApplicationContext();
    }

    /**
     * @功能 第一步、生成主面板
     */
    public void generationUI() {
        // Pad devices get a different root layout. Both layouts must contain the ids looked up
        // below (body, tool bars, title, page include, back button).
        int layout = R.layout.main_phone;
        if (getLoginInfo().isPad) {
            layout = R.layout.main_pad;
        }
        // mainView must be assigned first, because every later step finds its views inside it.
        mainView = View.inflate(context, layout, null);
        // 第一步：加载标题
        generationTitle();
        // 之前的界面按钮
        generationUITopBarNav();
        // 第二步：加载UI体
        LinearLayout body = (LinearLayout) this.mainView.findViewById(R.id.LinearLayoutBody);
        // The base body hook is empty; each concrete engine fills the body here.
        generationUIBody(body);
        // 第三步：加载工具栏
        LinearLayout toolBar = (LinearLayout) this.mainView.findViewById(R.id.LinearLayoutToolBar);
        LinearLayout bootomBar = (LinearLayout) this.mainView.findViewById(R.id.LinearLayoutBootomToolBar);
        LinearLayout topBar = (LinearLayout) this.mainView.findViewById(R.id.LinearLayoutTopBar);
        generationUIToolBar(topBar, toolBar, bootomBar);
        // Empty bars are hidden only after the toolbar step, so that anything added by that step
        // or its overrides keeps its bar visible.
        if (toolBar.getChildCount() == 0)
            toolBar.setVisibility(View.GONE);
        if (bootomBar.getChildCount() == 0)
            bootomBar.setVisibility(View.GONE);
        // 第四步：加载数据
        generationUIData();
        // 第五步：加载事件
        generationUIEvents();
    }

    /**
     * @功能 UI体加载
     * @param body
     */
    public void generationUIBody(LinearLayout body) {

    }

    /**
     * @功能 UI数据加载
     */
    public void generationUIData() {

    }

    /**
     * @功能 加载工具栏
     */
    public void generationUIToolBar(LinearLayout topBar, LinearLayout toolBar, LinearLayout bootomBar) {
        // Toolbar entries docked "top" become inflated buttons in topBar. All others are gathered
        // in one horizontal row, which is added to the bottom bar only if it received at least one
        // button.
        if (jsonResult.getToolbar() != null) {
            LinearLayout layoutView = new LinearLayout(this.context);
            LinearLayout.LayoutParams tabLayPar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutView.setLayoutParams(tabLayPar);
            for (Toolbar toolbar : this.jsonResult.getToolbar()) {
                if ("top".equals(toolbar.getDock())) {
                    Button btn = (Button) Button.inflate(context, R.layout.topbar_button, null);
                    btn.setText(toolbar.getCaption());
                    btn.setTag("toolBar" + toolbar.getId());
                    topBar.addView(btn);
                } else {
                    Button button = new Button(this.context);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // On phones, weight 1 lets the bottom buttons share the row width equally. On
                    // pads, each button gets a fixed width of 160 pixels.
                    if (!this.getLoginInfo().isPad) {
                        layoutParams.weight = 1;
                    } else {
                        layoutParams.width = 160;
                    }
                    layoutParams.leftMargin = 8;
                    layoutParams.rightMargin = 8;
                    button.setLayoutParams(layoutParams);
                    // The tag "toolBar" + id is the only link generationUIEvents uses to find this
                    // button again.
                    button.setTag("toolBar" + toolbar.getId());
                    button.setBackgroundResource(R.drawable.button_selector_style);
                    button.setText(toolbar.getCaption());
                    button.setTextColor(Color.WHITE);
                    layoutView.addView(button);
                }
            }
            if (layoutView.getChildCount() > 0) {
                layoutView.setGravity(Gravity.CENTER);
                layoutView.setBackgroundResource(R.drawable.toolbar);
                bootomBar.addView(layoutView);
            }
        }
        // The paging and theme extras are added even when the result has no toolbar list.
        this.generationUIToolBarAddPage(topBar, toolBar, bootomBar);
        this.generationUIToolBarAddTheme(topBar, toolBar, bootomBar);
    }

    /**
     * @功能 加载工具栏添加翻页按钮
     */
    public void generationUIToolBarAddPage(LinearLayout topBar, LinearLayout toolBar, LinearLayout bootomBar) {
        // The paging strip is shown only when the result carries paging data; otherwise it keeps
        // its layout visibility.
        View vg = this.mainView.findViewById(R.id.pageInclude);
        if (this.jsonResult.getPaging() != null) {
            vg.setVisibility(View.VISIBLE);
            Button btnPre = (Button) vg.findViewById(R.id.ButtonPre);
            Button btnNext = (Button) vg.findViewById(R.id.ButtonNext);
            Button btnGo = (Button) vg.findViewById(R.id.ButtonGo);
            final EditText txtCur = (EditText) vg.findViewById(R.id.EditTextCurrent);
            final TextView txtPageCout = (TextView) vg.findViewById(R.id.TextViewPageCount);
            // For example, current page 3 of 10 puts "3" in the editable field and "10" in the
            // count label.
            int cur = this.jsonResult.getPaging().getCurrent();
            int count = this.jsonResult.getPaging().getPageCount();
            txtCur.setText(cur + "");
            txtPageCout.setText(count + "");
            // Previous, next and go pass -1, 1 and 0 to goPage after closing the soft keyboard.
            // The base goPage does nothing, so each subclass decides what these steps mean.
            btnPre.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.closeInput(context, v);
                    goPage(txtCur, txtPageCout, -1);
                }
            });
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.closeInput(context, v);
                    goPage(txtCur, txtPageCout, 1);
                }
            });
            btnGo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.closeInput(context, v);
                    goPage(txtCur, txtPageCout, 0);
                }
            });
        }
    }

    /**
     * @功能 翻页事件监听事件
     * @param txtCur
     * @param txtPageCout
     * @param cur
     */
    public void goPage(final TextView txtCur, final TextView txtPageCout, int cur) {
    }

    /**
     * 生成工具栏上plugin中的主题
     *
     * @param topBar
     * @param toolBar
     * @param bootomBar
     */
    public void generationUIToolBarAddTheme(LinearLayout topBar, LinearLayout toolBar, LinearLayout bootomBar) {
        // Only navigation screens get this five-column grid of theme shortcuts, and it is placed
        // in toolBar.
        if ("navigation".equals(jsonResult.getViewType())) {
            GridView gv = new GridView(context);
            LinearLayout.LayoutParams gvLayPar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            gvLayPar.bottomMargin = 0;
            gvLayPar.topMargin = 3;
            gv.setLayoutParams(gvLayPar);
            gv.setTag("com.bralevex.toolbar.menu");
            gv.setNumColumns(5);
            gv.setVerticalSpacing(10);
            gv.setHorizontalSpacing(10);
            ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
            String url = getLoginInfo().getBaseUrl() + "/theme/get.mbs?theme=default";
            // 主题从本地文件读取
            url = "theme.mui";
            // The theme is read from the local file and parsed like a server result. Its first
            // FormData supplies both the font color and the list of shortcut buttons.
            String v = JsonUtil.readJsonFile(context, url);
            JsonResult toolJsonResult = JsonUtil.formatJson(v);
            FormData formData = toolJsonResult.getFormData().get(0);
            String fontColor = (String) formData.getExpansion().get("defaultFontColor");
            final int toolFontColorFinal;
            int toolFontColor = 0;
            // An eight-character ARGB value loses its alpha pair, e.g. "FF336699" becomes "336699"
            // and is parsed as "#336699". If no color is given, toolFontColor keeps the value 0.
            if (fontColor != null && fontColor.length() > 0) {
                // 去掉ARGB中的透明度部分
                if (fontColor.length() == 8) {
                    fontColor = fontColor.substring(2);
                }
                toolFontColor = Color.parseColor("#" + fontColor);
            }
            List<FormData.DefaultToolbar> defaultToolbarList = formData.getDefaultToolbar();
            for (FormData.DefaultToolbar defaultToolbar : defaultToolbarList) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                String icon = defaultToolbar.getIcon();
                // Removes the base URL from the current page's URL, e.g. base B and page B +
                // "/home.mbs" give "/home.mbs". This lets the page be compared with the theme's
                // relative button URLs. replaceFirst treats the base URL as a regular expression.
                String url1 = jsonResult.getExcuUrl().replaceFirst(this.getLoginInfo().getBaseUrl(), "");
                // 当前页面对应的按钮使用选中图标
                if (url1.equals(defaultToolbar.getUrl())) {
                    // The selected variant is found by file name, e.g. "home.png" becomes
                    // "home_1.png".
                    icon = icon.replace(".png", "_1.png");
                }
                map.put("itemImage", LoadImageUtil.loadImageUrl(context, icon, this.getLoginInfo()));
                // itemImageUri keeps the unmodified icon path even when the selected icon was
                // loaded.
                map.put("itemImageUri", defaultToolbar.getIcon());
                map.put("itemText", defaultToolbar.getCaption());
                map.put("itemUrl", defaultToolbar.getUrl());
                map.put("itemUrlMethod", defaultToolbar.getMethod());
                data.add(map);
            }
            // The color is copied into a final local so the anonymous adapter below can capture
            // it.
            toolFontColorFinal = toolFontColor;
            // URL and method are bound into item text views so the click listener can read them
            // back from the clicked row.
            final LocalImgSimpleAdapter simperAdapter = new LocalImgSimpleAdapter(context, data, R.layout.theme_item,
                    new String[]{"itemImage", "itemText", "itemUrl", "itemUrlMethod"}, new int[]{R.id.item_image, R.id.item_text, R.id.item_post_url,
                    R.id.item_post_url_method}) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Each row is built by the superclass, then its caption is recolored with the
                    // theme font color.
                    View v = super.getView(position, convertView, parent);
                    ((TextView) v.findViewById(R.id.item_text)).setTextColor(toolFontColorFinal);
                    return v;
                }
            };
            gv.setAdapter(simperAdapter);
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The request for the tapped shortcut uses the URL and method stored in that
                    // row, with an empty argument list.
                    TextView urlTextView = ((TextView) view.findViewById(R.id.item_post_url));
                    TextView urlMethodTextView = ((TextView) view.findViewById(R.id.item_post_url_method));
                    ((BaseActivity) context).callBackHttpClient(urlTextView.getText().toString(), new ArrayList<NameValuePair>(),
                            urlMethodTextView.getText().toString(), null, false);
                }
            });
            toolBar.addView(gv);
        }
    }

    /**
     * @功能 获取UI数据
     * @return
     */
    public List<NameValuePair> getUIData(ViewGroup page, JsonResult jsonResult) {
        // Copies every entry of the first FormData's expansion map into name-value pairs. The page
        // argument is not read here. Without form data, an empty list is returned.
        List<String> checkArg = new ArrayList<String>();
        List<NameValuePair> argList = new ArrayList<NameValuePair>();
        if (jsonResult.getFormData() != null && jsonResult.getFormData().size() > 0) {
            Map<String, String> expansion = jsonResult.getFormData().get(0).getExpansion();
            for (String key : expansion.keySet()) {
                // 跳过已检查过的参数
                if (!checkArg.contains(key)) {
                    argList.add(new BasicNameValuePair(key, expansion.get(key)));
                }
            }
            return argList;
        } else {
            return argList;
        }
    }

    /**
     * @功能 UI事件加载
     */
    public void generationUIEvents() {
        // Runs after generationUIToolBar and finds the same buttons again by their "toolBar" + id
        // tags.
        if (jsonResult.getToolbar() != null) {
            final LinearLayout toolBarView = (LinearLayout) this.getMainView().findViewById(R.id.LinearLayoutToolBar);
            final LinearLayout topBarView = (LinearLayout) this.getMainView().findViewById(R.id.LinearLayoutTopBar);
            for (final Toolbar toolbar : this.jsonResult.getToolbar()) {
                Button btn;
                if ("top".equals(toolbar.getDock())) {
                    // Top-docked buttons are searched for in the top bar, where
                    // generationUIToolBar placed them.
                    btn = (Button) topBarView.findViewWithTag("toolBar" + toolbar.getId());
                } else {
                    btn = (Button) toolBarView.findViewWithTag("toolBar" + toolbar.getId());
                }
                btn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The id is parsed back from the tag, e.g. "toolBar12" gives 12. The entry
                        // is then looked up again in jsonResult, and the form values are collected
                        // at click time, not when the listener is set up.
                        Integer id = Integer.valueOf(v.getTag().toString().replaceFirst("toolBar", ""));
                        Toolbar toolbar = jsonResult.getToolbarById(id);
                        RelativeLayout page = (RelativeLayout) UIEngine.this.getMainView().findViewById(R.id.RelativeLayoutPage);
                        List<NameValuePair> argList = getUIData(page, jsonResult);
                        // A noWait toolbar uses the five-argument overload with a trailing false;
                        // other toolbars use the four-argument form.
                        if (toolbar.getNoWait()) {
                            ((BaseActivity) context).callBackHttpClient(toolbar.getUrl(), argList, toolbar.getMethod(), true, false);
                        } else {
                            ((BaseActivity) context).callBackHttpClient(toolbar.getUrl(), argList, toolbar.getMethod(), true);
                        }
                    }
                });
            }
        }
    }

    /**
     * 点击关闭当前UI就行前一步UI
     */
    public void topPreUIBtnOnClick() {
        // Pops the newest back-button entry and the newest engine, then shows the engine that is
        // now on top. For example, engines [A, B] with buttons [b1] become [A] and [], and A's
        // stored mainView is shown again. At least two engines must be on the stack.
        this.getLoginInfo().getTopPreUIBtns().remove(this.getLoginInfo().getTopPreUIBtns().size() - 1);
        this.getLoginInfo().getAllUIEngine().remove(this.getLoginInfo().getAllUIEngine().size() - 1);
        UIEngine uIEngine = this.getLoginInfo().getAllUIEngine().get(this.getLoginInfo().getAllUIEngine().size() - 1);
        ((BaseActivity) context).setuIEngine(uIEngine);
        ((BaseActivity) context).chageView(uIEngine.getMainView());
    }

    /**
     * 生成“关闭当前UI返回前一步UI”的按钮
     */
    public void generationUITopBarNav() {
        Button topPreUIBtn = (Button) this.getMainView().findViewById(R.id.ButtonTopPreUI);
        // The back button appears whenever at least one entry is on the stack, and it is labelled
        // with the current entry's title.
        if (this.getLoginInfo().getTopPreUIBtns().size() >= 1) {
            topPreUIBtn.setVisibility(View.VISIBLE);
            topPreUIBtn.setText(this.getLoginInfo().getCurTopPreUIBtnTitle());
            topPreUIBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    topPreUIBtnOnClick();
                }
            });
        } else {
            topPreUIBtn.setVisibility(View.GONE);
        }
    }

    /**
     * @功能 标题栏加载
     */
    public void generationTitle() {
        // The screen title comes straight from the JSON result.
        TextView title = (TextView) this.getMainView().findViewById(R.id.TextViewTitle);
        title.setText(jsonResult.getTitle());
    }

    /**
     * @功能 动作
     * @param behavior
     */
    public void behavior(String behavior) {
    }

    /**
     * @功能 动作同页面数据刷新
     */
    public void behaviorReloadData() {
        ((BaseActivity) context).callBackHttpClient(jsonResult.getExcuUrl(), jsonResult.getExcuArg(), jsonResult.getExcuMethod(), false);
    }

    /**
     * actionMenuAlert holds the chooser dialog so excuteActionMenu can dismiss it. leftMenuSelItem
     * remembers the highlighted left-menu row so its highlight can be cleared.
     */
    protected AlertDialog actionMenuAlert;
    protected View leftMenuSelItem;

    /**
     * 数据项操作事件判断（单个操作直接执行，多个操作显示列表进行选择）
     *
     * @param argList
     * @param row      点击的一行数据
     */
    protected void actionMenuEven(List<NameValuePair> argList, final int row) {
        // Does nothing when there are no actions. With several actions, a dialog offers one button
        // per action; with exactly one, that action runs at once.
        if (jsonResult.getActionMenu() == null || jsonResult.getActionMenu().size() == 0)
            return;
        if (jsonResult.getActionMenu().size() > 1) {
            // 多个功能就显示出来选择
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(LinearLayout.VERTICAL);
            // One LayoutParams object is shared by every button in the chooser.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;
            layoutParams.bottomMargin = 5;
            layoutParams.topMargin = 5;
            layoutParams.leftMargin = 8;
            layoutParams.rightMargin = 8;
            for (final ActionMenu actionMenu : jsonResult.getActionMenu()) {
                Button btn = new Button(context);
                btn.setText(actionMenu.getCaption());
                btn.setBackgroundResource(R.drawable.button_selector_style);
                btn.setTextColor(Color.WHITE);
                btn.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        actionMenuTip(argList, row, actionMenu);
                    }
                });
                btn.setLayoutParams(layoutParams);
                line.addView(btn);
            }
            // The dialog is kept in a field. Its cancel button has no listener and only closes the
            // dialog.
            actionMenuAlert = new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_info).setTitle(context.getString(R.string.alertdialog_operation_title)).setView(line)
                    .setNegativeButton(context.getString(R.string.alertdialog_button_cancel), null).create();
            actionMenuAlert.show();
        } else {
            // 一个功能就直接执行
            ActionMenu actionMenu = jsonResult.getActionMenu().get(0);
            actionMenuTip(argList, row, actionMenu);
        }
    }

    /**
     * @功能 执行操作前提示用户确认
     * @param argList
     * @param row
     * @param actionMenu
     */
    protected void actionMenuTip(final List<NameValuePair> argList, final int row, final ActionMenu actionMenu) {
        // When an action has tip text, it runs only after the user confirms in the tip dialog;
        // otherwise it runs immediately.
        if (actionMenu.getTips() != null && actionMenu.getTips().length() > 0) {
            DialogUtils.showTipDialog(context, actionMenu.getTips(), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {
                    excuteActionMenu(argList, row, actionMenu);
                }
            }, null);
        } else {
            excuteActionMenu(argList, row, actionMenu);
        }
    }

    /**
     * @功能 执行具体的点击动作
     * @param argList
     * @param row
     * @param actionMenu
     */
    protected void excuteActionMenu(final List<NameValuePair> argList, final int row, final ActionMenu actionMenu) {
        ((BaseActivity) context).callBackHttpClient(actionMenu.getUrl(), argList, actionMenu.getMethod(), true);
        // Closes the chooser dialog, if one was created, once the request has been issued.
        if (actionMenuAlert != null) {
            actionMenuAlert.dismiss();
        }
    }

    /**
     * 显示左侧拉出菜单按钮
     */
    public void showLeftMenu() {
        // Loads the menu with a GET to the service's findMenus path on the base URL and turns each
        // FormData into a tree element for the list adapter.
        final ListView leftMenu = (ListView) ((Activity) context).findViewById(R.id.ListViewMenu);
        leftMenu.setSelector(R.drawable.menu_tree_selector);
        leftMenu.setDividerHeight(10);
        if (leftMenu != null) {
            final List<TreeElement> treeElements = new ArrayList<TreeElement>();
            String defToolbarUrl = getLoginInfo().getBaseUrl() + "/serviceMgr/findMenus.mbs";
            final JsonResult menuJsonResult = ((BaseActivity) context).getJsonResult(defToolbarUrl, new ArrayList<NameValuePair>(), "GET");
            String findUrl = "";
            if (menuJsonResult.getFormData() != null) {
                TreeElement treeElement;
                String parenID = "";
                for (FormData formData : menuJsonResult.getFormData()) {
                    // Each element is keyed by its action URL and starts as a top-level node.
                    treeElement = new TreeElement(formData.getActions().getUrl(), formData.getName(), false, true, "00", 0, true);
                    treeElement.iconImg = CheckUtils.nullToString(formData.getIcon());
                    // Consecutive entries that share an action id become children of the first
                    // one. For example, ids 5, 5, 7 give root 5, then a level-1 child of "5", then
                    // root 7.
                    String checkID = formData.getActions().getId().toString();
                    // 与前一项ID相同的作为其子菜单
                    if (!parenID.equals(checkID)) {
                        parenID = checkID;
                    } else {
                        treeElement.setParent(parenID);
                        treeElement.setMhasChild(false);
                        treeElement.setLevel(1);
                    }
                    treeElement.isload = true;
                    treeElements.add(treeElement);
                    // After the loop, findUrl holds the refName of the last form entry, and it is
                    // passed to the adapter.
                    findUrl = (String) formData.getExpansion().get("refName");
                }
            }
            final TreeViewAdapter treeViewAdapter = new TreeViewAdapter(context, R.layout.tree_view_selector_item, treeElements, menuJsonResult, findUrl) {
            };
            leftMenu.setAdapter(treeViewAdapter);
            leftMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> arg0, View itemView, final int row, long arg3) {
                    FormData formData = null;
                    // The row's refId text is matched against each action URL, and the first match
                    // wins.
                    String id = "" + ((TextView) itemView.findViewById(R.id.refId)).getText();
                    for (FormData obj : menuJsonResult.getFormData()) {
                        if (obj.getActions().getUrl().equals(id)) {
                            formData = obj;
                            break;
                        }
                    }
                    // URL含有多级路径的菜单直接执行，否则展开子菜单
                    if (formData.getActions().getUrl().indexOf("/", 1) != -1) {
                        List<NameValuePair> argList = new ArrayList<NameValuePair>();
                        for (String key : formData.getExpansion().keySet()) {
                            argList.add(new BasicNameValuePair(key, formData.getExpansion().get(key)));
                        }
                        // Moves the highlight from the previously selected row to this one.
                        if (leftMenuSelItem != null)
                            leftMenuSelItem.setBackgroundDrawable(null);
                        itemView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tree_selector_color));
                        leftMenuSelItem = itemView;
                        ((BaseActivity) context).callBackHttpClient(formData.getActions().getUrl(), new ArrayList<NameValuePair>(), formData.getActions().getMethod(), null, false);
                    } else {
                        ((ImageView) itemView.findViewById(R.id.img)).performClick();
                    }
                }
            });
        }
    }


    /**
     * A callback that callbackMethod runs once.
     */
    public interface Callback {
        void excute();
    }

    protected UIEngine.Callback callback;

    public void setCallbackMethod(UIEngine.Callback callback) {
        this.callback = callback;
    }

    /**
     * The callback is cleared after it runs, so each setCallbackMethod call leads to at most one
     * run.
     */
    public void callbackMethod() {
        if (callback != null) {
            callback.excute();
            callback = null;
        }
    }

}
