package com.obvizo.v2.core.live.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.GBLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Layout used to display and animate the equalizator.
 *
 */
public class EqualizatorLayout extends LinearLayout {
	
	private static final String TAG = EqualizatorLayout.class.getSimpleName();
	
	private int screenWidth;
	private Context c;
	private int nColumn;


	private ArrayList<ArrayList<String>> result;
	ArrayList<Integer> maxList;
	boolean isEqualizatorSet = false;
	private String fileNameTxt = "equalizatordata.txt";


	public EqualizatorLayout(Context c) {
		super(c);
		init(c);
	}

	public EqualizatorLayout(Context c, AttributeSet attributeSet) {
	    super(c, attributeSet);
	    init(c);
	}

	@SuppressLint("NewApi")
	public EqualizatorLayout(Context c, AttributeSet attributeSet, int defStyle) {
	    super(c, attributeSet, defStyle);
	    init(c);
	}

	private void init(Context c) {
		setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		this.c = c;
		screenWidth = getResources().getDisplayMetrics().widthPixels;

		String text = readFromFile();
		result = getArrayFromFile(text);
		// Computed before transposing, so each entry is the maximum of one data line across its
		// fields. Non-numeric fields are logged and skipped, and the maximum never drops below 0.
		maxList = getMaxList();

		// Turns lines into columns. For example, lines "1/2/3" and "4/5/6" become [1,4], [2,5] and
		// [3,6].
		result = getArrayForColumn(result);
		if (!isEqualizatorSet) {
			isEqualizatorSet = true;
			createEqualizator();
		}
	}

	
	/**
	 * This method returns the actual number of columns used to display the data.
	 * @return int : the number of columns used to display the data 
	 */
	public int getNumberColumn() {
		return nColumn;
	}

	/**
	 * This method creates the equalizator's columns depending on the screen width and the data.
	 * 
	 */
	public void createEqualizator() {	
		// Fixed size dimensions
		int columnMargin = (int)(this.getResources().getDimension(R.dimen.equalizator_column_margin));
		int squareDimenWidth = (int) getResources().getDimension(R.dimen.equalizator_square_dimen_width);
		// For example, a 1080 px width, 4 px margin and 20 px square give (1076 / 24) + 1 = 45
		// columns. Every data line needs at least this many fields, or result.get(i) throws.
		nColumn = ((screenWidth - columnMargin) / (squareDimenWidth + columnMargin)) + 1;
		
		// Clears previous columns so a second call rebuilds instead of appending.
		removeAllViews();

		// The weight sum equals the column count, and each column has weight 1, so all columns get
		// equal width.
		setWeightSum(nColumn);
		EqualizatorColumnLayout equalizatorColumn;
		for (int i = 0; i < nColumn; i++) {
			equalizatorColumn = new EqualizatorColumnLayout(c, result.get(i), maxList);
			this.addView(equalizatorColumn, i);
		}
		isEqualizatorSet = true;
	}

	/**
	 * This method applies the given color to every column of the equalizator.
	 * 
	 * @param color : the color used to display the equalizator
	 */
	public void setColorEqualizator(int color) {
		EqualizatorColumnLayout equalizatorColumnLayout;
		for (int i = 0 ; i< nColumn; i++) {
			// Columns draw nothing until this runs, because it installs their drawable. Call it
			// before start(), since animating needs that drawable.
			equalizatorColumnLayout = (EqualizatorColumnLayout) getChildAt(i);
			equalizatorColumnLayout.setColorColumn(color);
		}
	}

	/**
	 * This method simply starts the animation of the columns
	 */
	public void startAnimationFromFile() {
		EqualizatorColumnLayout equalicerColumnLayout;

		for (int i =0 ; i< nColumn; i++) {
			equalicerColumnLayout = (EqualizatorColumnLayout) getChildAt(i);
			equalicerColumnLayout.startAnimation();
		}
	}


	// Basic method to init the data
	private ArrayList<ArrayList<String>> getArrayFromFile(String allText) {
		ArrayList<ArrayList<String>> resultFinal = new ArrayList<ArrayList<String>>();
		// Each line is one time step and "/" separates the columns. Fields are parsed later with
		// Integer.valueOf, so they must be plain integers with no spaces or carriage returns.
		String[] result = allText.split("\\n");
		for (int i = 0; i < result.length; i++) {
			String[] row = result[i].split("/");
			ArrayList<String> row2 = new ArrayList<String>();
			for (int j = 0; j < row.length; j++) {
				row2.add(row[j]);
			}
			resultFinal.add(row2);
		}
		
		return resultFinal;
	}
	
	// Basic method to init the data for columns
	private ArrayList<ArrayList<String>> getArrayForColumn(ArrayList<ArrayList<String>> result) {
		ArrayList<ArrayList<String>> resultFinal = new ArrayList<ArrayList<String>>();
		// The column count comes from the first line, so a later line with fewer fields throws
		// IndexOutOfBoundsException.
		for (int i = 0; i < result.get(0).size(); i++) {
			ArrayList<String> column = new ArrayList<String>();
			for (int j = 0;  j < result.size(); j++) {
				column.add(result.get(j).get(i));
			}
			resultFinal.add(column);
		}
		
		return resultFinal;
	}




	// Computes the maximum value of each row of the data
	private ArrayList<Integer> getMaxList() {
		ArrayList<Integer> maxList = new ArrayList<Integer>();
		for (int i = 0; i < result.size(); i ++) {
			int max = 0;
			for (int j = 0; j < result.get(i).size(); j++) {
				try {
					if (Integer.valueOf(result.get(i).get(j)) > max) {
						max = Integer.valueOf(result.get(i).get(j));
					}
				} catch (NumberFormatException e) {
					GBLog.e(TAG, e.getMessage(), e);
				}
				

			}
			maxList.add(max);
		}

		return maxList;
	}

	// Reads the equalizator's data from the assets text file
	private String readFromFile() {
		InputStream inputStream = null;
		try {
			inputStream =  c.getAssets().open(fileNameTxt);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		System.out.println(inputStream);
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

		int i;
		try { 
			i = inputStream.read();
			while (i != -1)
			{
				byteArrayOutputStream.write(i);
				i = inputStream.read();
			}
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Bytes are decoded with the platform default charset.
		return byteArrayOutputStream.toString();
	}

	// Reset the animation
	private void resetFromFile() {
		EqualizatorColumnLayout equalicerColumnLayout;

		for (int i =0 ; i< nColumn; i++) {
			equalicerColumnLayout = (EqualizatorColumnLayout) getChildAt(i);
			equalicerColumnLayout.stopAnimation();
		}
	}



	/**
	 * This method public interface tells to start the equalizator's animation.
	 */
	public void start() {
		startAnimationFromFile();
	}


	/**
	 * This method public interface tells to stop the equalizator's animation
	 */
	public void stop() {
		resetFromFile();
	}

}
