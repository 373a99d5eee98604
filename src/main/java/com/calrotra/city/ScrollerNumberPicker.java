/*
 * Three-level region picker built on NumberPicker. Pickers with the ids province, city and couny
 * each show one level of a region tree that is read once from assets/city.json. Each picker is its
 * own value listener: when its value changes, including through setItems, it finds the next-level
 * picker in the same root view and gives it the children of the selected region. That hand-off
 * cascades down to the last level. getSelectedText and getSelected return the current region's
 * name and code.
 */
package com.calrotra.city;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.NumberPicker;

import com.calrotra.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 省市区滚轮：id为province、city、couny的三个滚轮联动，
 * 省份变了刷新城市，城市变了刷新区县。数据取自assets/city.json
 */
public class ScrollerNumberPicker extends NumberPicker implements NumberPicker.OnValueChangeListener {

    /**
     * Shared by every instance and filled on first use under the class lock, so all three pickers
     * share a single parse of the file per process.
     */
    private static List<Region> provinces; // 省市区数据，只读一次
    /**
     * The regions this picker currently shows; wheel value i stands for items.get(i).
     */
    private List<Region> items;

    public ScrollerNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Blocks focus to the inner text field, so a region can only be picked by scrolling, not
        // by typing.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener(this);
        // A city picker starts with the first province's children, a couny picker with the
        // children of that province's first city, and any other id with the provinces. This needs
        // the first province and its first city to have children.
        List<Region> list = getProvinces(context);
        if (getId() == R.id.city) {
            list = list.get(0).children;
        } else if (getId() == R.id.couny) {
            list = list.get(0).children.get(0).children;
        }
        setItems(list);
    }

    // 换一组数据，选中第一项
    public void setItems(List<Region> list) {
        items = list;
        String[] names = new String[list.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = list.get(i).name;
        }
        // Clears the old names before the range changes, so a range larger than the previous names
        // array never indexes past its end.
        setDisplayedValues(null);
        setMinValue(0);
        // The list must not be empty, because names.length - 1 would then be -1, below the minimum
        // of 0.
        setMaxValue(names.length - 1);
        setDisplayedValues(names);
        // Off, so the wheel stops at the first and last region instead of wrapping around.
        setWrapSelectorWheel(false);
        // Goes through the overriding setValue, so the next level is refreshed even when the value
        // was already 0.
        setValue(0);
    }

    /**
     * NumberPicker does not notify its listener when setValue is called from code, so this
     * override reports the change itself. It passes getValue() read after the call, so the
     * reported value is the one the picker actually keeps. The report is sent even when the value
     * did not change.
     */
    @Override
    public void setValue(int value) {
        int oldVal = getValue();
        super.setValue(value);
        onValueChange(this, oldVal, getValue());
    }

    // 刷新下一级滚轮
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Picks the next level: province leads to city, city to couny, and couny or any other id
        // has none. For example, choosing province 2 calls city.setItems with that province's
        // children, and city's setValue(0) then fills couny with the children of its first city.
        int nextId = getId() == R.id.province ? R.id.city : getId() == R.id.city ? R.id.couny : View.NO_ID;
        // Searched from the root view, so the pickers can sit anywhere in the same window. If the
        // next id is missing or is not this class, nothing is updated.
        View next = nextId == View.NO_ID ? null : getRootView().findViewById(nextId);
        if (next instanceof ScrollerNumberPicker) {
            ((ScrollerNumberPicker) next).setItems(items.get(newVal).children);
        }
    }

    /**
     * Both getters read items at the current value; the constructor's setItems call makes sure
     * items is set.
     */
    public String getSelectedText() {
        return items.get(getValue()).name;
    }

    // 选中地区的编码
    public String getSelected() {
        return items.get(getValue()).code;
    }

    /**
     * Synchronized so that pickers created at the same time never both parse the file. A read
     * error or malformed JSON is rethrown as RuntimeException, so the constructor throws.
     */
    private static synchronized List<Region> getProvinces(Context context) {
        if (provinces == null) {
            try {
                InputStream in = context.getAssets().open("city.json");
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                // Copies the whole asset in 4096-byte chunks until read returns -1, then decodes
                // the bytes as UTF-8.
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                in.close();
                provinces = parse(new JSONArray(out.toString("UTF-8")));
            } catch (IOException | JSONException e) {
                throw new RuntimeException("city.json", e);
            }
        }
        return provinces;
    }

    /**
     * Builds the tree recursively. A region with no children key gets an empty list rather than
     * null, so every Region has a usable children list.
     */
    private static List<Region> parse(JSONArray array) throws JSONException {
        List<Region> list = new ArrayList<Region>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            Region region = new Region();
            region.name = json.getString("name");
            // getString throws JSONException when name or code is missing, and getProvinces turns
            // that into a RuntimeException.
            region.code = json.getString("code");
            region.children = json.has("children") ? parse(json.getJSONArray("children")) : new ArrayList<Region>();
            list.add(region);
        }
        return list;
    }

    /**
     * 一个地区：名称、行政区划编码、下级地区
     */
    public static class Region {
        /**
         * Public and mutable, and shared by every picker through the static cache, so changing a
         * Region changes what every picker shows.
         */
        public String name;
        public String code;
        public List<Region> children;
    }
}
