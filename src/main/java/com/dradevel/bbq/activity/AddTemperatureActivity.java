/*
 * Reads the stored target list from preferences as JSON, lets the user fill in a name, a
 * temperature and a picture, and writes the whole list back before closing. onCreate loads the
 * list and, for an edit, fills the fields from the chosen entry. onClick sends the picture cell to
 * the system picker, whose result returns through onActivityResult, and sends save and delete to
 * save() or a direct removal. Both paths end in saveList().
 */
package com.dradevel.bbq.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.dradevel.bbq.App;
import com.dradevel.bbq.R;
import com.dradevel.bbq.kit.Configkit;
import com.dradevel.bbq.kit.TempSDKKit;
import com.dradevel.bbq.models.Temperature;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds a custom target to the list in Configkit.Temperature, or edits or deletes the one at
 * Configkit.ID when started with Configkit.TYPE = Configkit.EDIT. Index 0 of that list is the
 * "add" cell of ListFragment's grid, so targets start at 1.
 */
public class AddTemperatureActivity extends Activity implements View.OnClickListener {

    private static final int REQUEST_CODE_PICK_IMAGE = 1;

    private EditText name;
    private EditText temperature;
    private ImageView picture;
    /**
     * Working copy of the whole stored list; saves and deletes change it in memory, and saveList()
     * writes all of it back.
     */
    private List<Temperature> list = new ArrayList<>();
    /** -1 adds a target, else the position edited. */
    private int position = -1;
    /** URI of the picked picture, null for none. */
    private String img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_temperature);
        name = (EditText) findViewById(R.id.add_name);
        temperature = (EditText) findViewById(R.id.add_temperature);
        picture = (ImageView) findViewById(R.id.add_picture);
        View delete = findViewById(R.id.add_delete);
        picture.setOnClickListener(this);
        findViewById(R.id.add_save).setOnClickListener(this);
        delete.setOnClickListener(this);

        // the temperature is typed in the unit shown everywhere else
        boolean fahrenheit = App.me().getShare().getBoolean(Configkit.TEMP, false);
        temperature.setHint(fahrenheit ? R.string.F : R.string.C);

        String json = App.me().getShare().getString(Configkit.Temperature, "");
        // A missing preference gives "" and is skipped, so the JSON parser only sees stored text.
        if (json.length() > 0) {
            list.addAll(JSON.parseArray(json, Temperature.class));
        }
        if (list.isEmpty()) {
            // the same "add" cell ListFragment.onResume seeds
            list.add(new Temperature(0, "", "点击添加", 0f, fahrenheit));
        }

        if (getIntent().getIntExtra(Configkit.TYPE, 0) == Configkit.EDIT) {
            position = getIntent().getIntExtra(Configkit.ID, 0);
            Temperature t = list.get(position);
            name.setText(t.getName());
            // The stored value is shown as it is when its unit matches the current setting;
            // otherwise it is converted. For example, an entry saved in °C (temp_type false) and
            // viewed with Fahrenheit on goes through TempSDKKit.cTOf.
            if (t.getTemp_type() == fahrenheit) {
                temperature.setText(String.valueOf(t.getTemperature()));
            } else if (fahrenheit) {
                temperature.setText(TempSDKKit.cTOf(t.getTemperature()));
            } else {
                temperature.setText(TempSDKKit.fTOc(t.getTemperature()));
            }
            img = t.getImg();
            showPicture();
            // Delete is only offered when editing, so position is a real index when the delete
            // click removes it.
            delete.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_picture:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
                break;
            case R.id.add_save:
                save();
                break;
            case R.id.add_delete:
                list.remove(position);
                saveList();
                break;
        }
    }

    private void save() {
        String enteredName = name.getText().toString().trim();
        Float value = null;
        // Float.valueOf throws on an empty field or on text such as "abc", which leaves value
        // null.
        try {
            value = Float.valueOf(temperature.getText().toString().trim());
        } catch (NumberFormatException e) {
            // empty or not a number
        }
        if (enteredName.length() == 0 || value == null) {
            App.me().toast(getString(R.string.strAddTempWithEmptyTip));
            return;
        }
        boolean fahrenheit = App.me().getShare().getBoolean(Configkit.TEMP, false);
        if (position < 0) {
            // A new target gets the list size as its id; for example, the add cell plus two
            // targets gives id 3. It is stored in the unit currently shown.
            list.add(new Temperature(list.size(), img, enteredName, value, fahrenheit));
        } else {
            // Editing keeps the old id but rewrites the value and temp_type in the current unit,
            // so the typed value is stored with the unit it was typed in.
            list.set(position, new Temperature(list.get(position).getId(), img, enteredName, value, fahrenheit));
        }
        saveList();
    }

    private void saveList() {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so screens that read the list after this finish() see the change.
        App.me().getShare().edit().putString(Configkit.Temperature, JSON.toJSONString(list)).apply();
        finish();
    }

    private void showPicture() {
        if (img != null && img.length() > 0) {
            App.me().getBitmapUtils().display(picture, img);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == RESULT_OK
                && data != null && data.getData() != null) {
            // The content URI is kept as text; it is what gets saved in the entry and what
            // BitmapUtils displays.
            img = data.getData().toString();
            showPicture();
        }
    }
}
