/*
 * Builds a two-column table of unit names and number fields for one quantity from string-array
 * resources, and on Enter in any field rewrites every other field with the converted value.
 * loadConverter must run first: it loads the names and values arrays and sets the context, type
 * and container that onKey and schet read. It also gives each field its array index as id. Entries
 * in brackets become section headings, yet still take a container slot, so container child i
 * always matches names[i] and values[i]. schet scales by a ratio of factors, adds offsets for
 * temperature, and chooses the shown decimals from the size of each result.
 */
package im.dev.converter.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import im.dev.converter.R;

import java.math.BigDecimal;
import java.text.NumberFormat;

public class convView implements View.OnKeyListener{
	
	/**
	 * Row labels by array index; entries wrapped in brackets are section headings.
	 */
	private String[] names;
	/**
	 * Conversion factors at the same indexes as names; because schet indexes by container
	 * position, heading positions need an entry too.
	 */
	private String[] values;
	/**
	 * Table built by loadConverter; schet walks its children by index.
	 */
	private TableLayout container;
	private String typeC;
	private Context context;
	
	/**
	 * Shared formatter; grouping is turned off in loadConverter, and the fraction-digit limit is
	 * reset before each result.
	 */
	private NumberFormat nf = NumberFormat.getInstance();
	
	public View loadConverter(Context context, String type) {
		Typeface tf = Typeface.createFromAsset(context.getAssets(),"play.ttf");
		this.context=context;
		// Without grouping, the only comma a formatted number can hold is a decimal separator,
		// which schet replaces with a point.
		nf.setGroupingUsed(false);
		typeC = type;
		// распаковываем 2 массива;	
		names = context.getResources().getStringArray(context.getResources().getIdentifier("names" + type, "array", context.getPackageName()));
		values = context.getResources().getStringArray(context.getResources().getIdentifier("values" + type, "array", context.getPackageName()));
		//Создаем и настраиваем внешний(контейнер) контейнер TableLayout
		container = new TableLayout(context);		
		container.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT));
		// цикл по всем строкам

		int back=0;
		
		// One container child is added per names entry, so child index, array index and field id
		// stay equal.
		for (int i=0; i<names.length; i++) {
			String name = names[i];
			// проверяем начало строки на "["
			if (name.substring(0, 1).equals("[")) {
				// Resetting the stripe at each heading makes the first row of every section white.
				back=0;
				// Создаем и добавляем в контейнер TableLayout TextView
				// выполняет роль подзаголовка 
				TextView title = new TextView(context); 
				//убираем первый и последний символ [] 				
				title.setText(name.substring(1, name.length()-1));

				title.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.title));
				title.setPadding(10, 10, 10, 10);
				//устанавливаем размер подзаголовка
				title.setTextSize(18);
				title.setTypeface(tf);
				title.setShadowLayer(1, 0, 1, Color.WHITE);
				// добавдем созданный подзаголовок
				container.addView(title);				
			}
			else {
				// Создаем и настраиваем внутренний контейнер
				TableRow row = new TableRow(context);
				// задаем фоновый цвет
				if(back==0){
					row.setBackgroundColor(Color.WHITE);
					back=1;
				}
				else{
					row.setBackgroundColor(0xeeeeeeee);
					back=0;
				}
				// задаем параметры контейнера
				TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.CENTER_VERTICAL;
				row.setLayoutParams(lp);
				// Создаем и добавляем в контейнер первый Textview. Он будет
				// содержать название конверта
				TableRow.LayoutParams clp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1);
				clp.gravity = Gravity.CENTER_VERTICAL;
				TextView caption = new TextView(context);
				caption.setText(name);
				caption.setLayoutParams(clp);
				caption.setPadding(10, 5, 10, 5);
				caption.setTypeface(tf);
				row.addView(caption);
				//Создаем EditText
				EditText field = new EditText(context);
				// The id is the array index; schet uses it to find the source factor and to skip
				// the source row.
				field.setId(i);
				
				TableRow.LayoutParams nlp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
				nlp.setMargins(10, 10, 10, 10);
				nlp.gravity = Gravity.CENTER_VERTICAL;
				field.setLayoutParams(nlp);
				field.setEms(8);
				field.setPadding(10, 5, 10, 5);
				field.setSelectAllOnFocus(true);
				
				field.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.edits));
				// Signed decimal input lets partial text such as a lone minus sign or point reach
				// onKey.
				field.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
				//задаем шрифт
				field.setTypeface(tf);
				field.setOnKeyListener(this);
				row.addView(field);
				container.addView(row);
			}
		}
		// колонка с полями ввода растягивается на всю доступную ширину строки
		container.setColumnStretchable(1, true);
		
		return container;
	}	
	// слушатель
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// The key action is not checked, so Enter recalculates on both key down and key up;
		// returning false lets the field still handle the key itself.
		EditText source = (EditText) v;
		// Проверяем нажатие клавиши ENTER
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			// Если в поле не пусто, расчитываем результаты конвертации
			if (!source.getText().toString().equals(".") &&!source.getText().toString().equals("")) {
				try {
					// Text that is not a number throws inside schet and is ignored, leaving the
					// other fields as they were.
					schet(v);
				} catch (NumberFormatException e) {
					// в поле не число (например, один знак "-"): пересчитывать нечего
				}
			}
		}
		return false;
	}
	
	/**
	 * Recomputes every row from the source field. For most types the result is input × values[i] /
	 * values[source]: with factors 1 and 1000, entering 2 in the first row writes 2000 into the
	 * second. Temperature also uses the default array: (input − defaults[source]) / values[source]
	 * × values[i] + defaults[i]. With factors 1 and 1.8 and offsets 0 and 32, entering 100 gives
	 * 212. Whitespace in the input is removed before parsing.
	 */
	private void schet(View v) {		//разбираемся с какой строкой идет работа
		EditText source = (EditText) v;		//объявляем и инициализируем переменную результата converted
		Double converted = 0.0;		//запускаем цикл по всем строкам (значениям) таблицы, кроме той, в которой расчитываем результат
		for (int i = 0; i < container.getChildCount(); i++) {
			// Heading TextViews are skipped; only rows hold fields.
			if (container.getChildAt(i).getClass() == TableRow.class) {
				TableRow row = (TableRow) container.getChildAt(i);
				// The body does not use n, so each row's value is computed and written once per
				// child of the row, with the same outcome each time.
				for (int n = 0; n < row.getChildCount(); n++) {
					// пересчет значения в единицы текущей строки
					if(typeC.equals("Temperature")){
						String[] defaults = context.getResources().getStringArray(context.getResources().getIdentifier("default" + typeC, "array", context.getPackageName()));						
						converted = (Double.valueOf(source.getText().toString().replaceAll("\\s", "")) - Double.valueOf(defaults[source.getId()])) / Double.valueOf(values[source.getId()]) *
								Double.valueOf(values[i]) + Double.valueOf(defaults[i]);
					}
					else{
						converted = (Double.valueOf(source.getText().toString().replaceAll("\\s", "")) * (Double.valueOf(values[i]) / (Double.valueOf(values[source.getId()]))));
					}
					// The source row keeps the text as typed.
					if (i != source.getId()) {
						EditText field = (EditText) row.getChildAt(1);
						// Reset every time because the Data and Time branch below lowers the limit
						// to 0.
						nf.setMaximumFractionDigits(25);
						// число знаков после запятой зависит от величины результата
						int trueDigitsVal = 3;
						if(converted<0.000000000000000000001){
							// Anything below 1e-21, including zero and every negative result, gets
							// -1 and is shown as the raw double.
							trueDigitsVal=-1;
						}
						else if(converted<0.00000000000000000001){
							trueDigitsVal=21;
						}
						else if(converted<0.0000000000000000001){
							trueDigitsVal=20;
						}
						else if(converted<0.000000000000000001){
							trueDigitsVal=19;
						}
						else if(converted<0.00000000000000001){
							trueDigitsVal=18;
						}
						else if(converted<0.0000000000000001){
							trueDigitsVal=17;
						}
						else if(converted<0.000000000000001){
							trueDigitsVal=16;
						}
						else if(converted<0.00000000000001){
							trueDigitsVal=15;
						}
						else if(converted<0.0000000000001){
							trueDigitsVal=14;
						}
						else if(converted<0.000000000001){
							trueDigitsVal=13;
						}
						else if(converted<0.00000000001){
							trueDigitsVal=12;
						}
						else if(converted<0.0000000001){
							trueDigitsVal=11;
						}
						else if(converted<0.000000001){
							trueDigitsVal=10;
						}
						else if(converted<0.00000001){
							trueDigitsVal=9;
						}
						else if(converted<0.0000001){
							trueDigitsVal=8;
						}
						else if(converted<0.000001){
							trueDigitsVal=7;
						}
						else if(converted<0.00001){
							trueDigitsVal=6;
						}
						else if(converted<0.0001){
							trueDigitsVal=5;
						}
						else if(converted<0.001){
							trueDigitsVal=4;
						}
						if (trueDigitsVal==-1||typeC.equals("Data")||typeC.equals("Time")){
							field.setText(""+converted);
						}
						else{
							// HALF_DOWN rounding followed by formatting drops trailing zeros:
							// 2.0005 at 3 decimals becomes 2.000 and is shown as 2.
							field.setText(""+nf.format(BigDecimal.valueOf(converted).setScale(trueDigitsVal,BigDecimal.ROUND_HALF_DOWN)).replaceFirst(",","."));
						}
						// Data and Time overwrite the raw text set above. Values of 1 or more are
						// rounded to whole numbers, so 1536.6 shows as 1537; smaller ones use the
						// decimal count chosen above.
						if(typeC.equals("Data")||typeC.equals("Time")){
							if(converted>=1.0){
								nf.setMaximumFractionDigits(0);
								field.setText(""+nf.format(BigDecimal.valueOf(converted).setScale(0,BigDecimal.ROUND_HALF_DOWN)).replaceFirst(",","."));
							}
							else{
								field.setText(""+nf.format(BigDecimal.valueOf(converted).setScale(trueDigitsVal,BigDecimal.ROUND_HALF_DOWN)).replaceFirst(",","."));
							}
						}
					}
				}
			}
		}
	}	
}
