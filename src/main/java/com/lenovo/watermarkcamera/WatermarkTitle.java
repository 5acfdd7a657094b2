/*
 * Screen for entering a watermark title. It has a text field, a title list that starts empty and
 * is shown through an adapter, and a confirm button; the list's item listener and the button's
 * listener both receive this activity. finishWithTitle returns a non-empty title to the caller in
 * the result extra.
 */
package com.lenovo.watermarkcamera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.lenovo.gps.R;

import java.util.ArrayList;
import java.util.List;

public class WatermarkTitle extends Activity {

  EditText titleEdit = null;
  private ListView titleList = null;
  private List<String> titles = null;

  final void finishWithTitle(String title) {
    // An empty title keeps the screen open and sets no result.
    if (false == title.isEmpty()) {
      Intent intent = new Intent();
      intent.putExtra("result", title);
      setResult(RESULT_OK, intent);
      finish();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle("\u93cd\u56ec\ue57d\u934f\ufffd");
    setContentView(R.layout.activity_watermark_title);

    titleEdit = (EditText)findViewById(R.id.edit_title);

    titleList = (ListView)findViewById(R.id.listview_titles);
    titles = new ArrayList<String>();
    ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(this, R.layout.list_title_item, titles);
    titleList.setAdapter(listAdapter);
    titleList.setOnItemClickListener(new TitleItemClickListener(this));

    Button btnConfirm = (Button)findViewById(R.id.btn_confirm);
    btnConfirm.setOnClickListener(new TitleButtonClickListener(this));
  }
}
