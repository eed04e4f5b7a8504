package com.calrovia.ui.view.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.airon.airon.R;
import com.calrovia.platform.tools.StringUtils;
import com.calrovia.ui.view.picker.wheel.OnWheelChangedListener;
import com.calrovia.ui.view.picker.wheel.WheelView;

import java.util.Locale;

/**
 * Pop-up window with two wheels for picking a value made of a main unit
 * part and a follow unit part.
 */
public class DoubleWheelSelectWindow extends PopupWindow
{
	// Engineering unit
	public static final String UNIT_WEIGHT_KG = "kg";
	public static final String UNIT_WEIGHT_LB = "lb";
	private static final String UNIT_WEIGHT_G = "g";

	public static final String UNIT_LENGTH_M = "m";
	public static final String UNIT_LENGTH_CM = "cm";
	
	public static final String UNIT_LENGTH_FT = "ft";
	public static final String UNIT_LENGTH_INCH = "inch";
	
	public static final String UNIT_BP_MMHG = "mmHg";
	public static final String UNIT_BP_KPA = "kPa";

	private Context mContext = null;
	private LayoutInflater mInflater = null;

	// Engineering units
	private String mUnit = null;

	// Container layout
	private LinearLayout mContentLayout = null;

	// Adapters of the first and second wheel
	private StringWheelAdapter mFirstWheelAdapter = null;
	private StringWheelAdapter mSecondWheelAdapter = null;

	// First wheel, second wheel
	private WheelView mFirstWheel = null;
	private WheelView mSecondWheel = null;

	// Shows the final result
	private TextView mFinalValueView = null;

	// Main unit label
	private TextView mMainUnitView = null;

	// Follow unit label
	private TextView mFollowUnitView = null;

	// The first roller's starting value
	private int mMinValueOfFirst = 0;

	// Listening roller roll events
	private OnScrollerChangeListener scrollerChangeListener;

	/**
	 * Double wheel selection window constructor
	 * 
	 * @param context
	 * @param inflater
	 * @param unit
	 */
	public DoubleWheelSelectWindow(final Context context,
			final LayoutInflater inflater, final String unit)
	{
		// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, so the window spans the full
		// width and is as tall as its content.
		super(-1, -2);

		// Initialization
		this.mContext = context;
		this.mInflater = inflater;
		// mUnit must be assigned before initWithUnit runs, because generateSecondStrings and both
		// wheel listeners read it rather than their parameter.
		this.mUnit = unit;

		// Initialize according to engineering units
		this.initWithUnit(unit);
	}

	/**
	 * Layout initialization
	 */
	private void initWithUnit(final String unit)
	{
		View time_popup = this.mInflater.inflate(R.layout.window_picker_double_wheel, null);
		this.setContentView(time_popup);

		this.mContentLayout =
				(LinearLayout) time_popup
						.findViewById(R.id.window_picker_double_wheel_window);
		// Lets the container take focus, so a listener passed to setOnFocusChangeListener can be
		// notified.
		this.mContentLayout.setFocusableInTouchMode(true);


		// This is empty for every unit except kg, m and ft. generateSecondStrings then picks its
		// range from mUnit instead.
		String followUnit = this.getFollowUnitByMainUnit(unit);

		// Final display
		this.mFinalValueView = (TextView) time_popup
				.findViewById(R.id.window_picker_double_wheel_footer);
		this.mMainUnitView =
				(TextView) time_popup
						.findViewById(R.id.window_picker_double_wheel_main_unit);
		this.mFollowUnitView =
				(TextView) time_popup
						.findViewById(R.id.window_picker_double_wheel_follow_unit);

		// Set the unit
		this.setUnitsText(unit, followUnit);

		// Integer part of the wheel
		this.mFirstWheel =
				(WheelView) time_popup
						.findViewById(R.id.window_picker_double_wheel_first_wheel);
		// This also sets mMinValueOfFirst, which getValue and setValue use as the first wheel's
		// offset, so it must run before either one.
		final String[] firstStrings = this.generateFirstWheelStrings(unit);
		this.mFirstWheelAdapter =
				new StringWheelAdapter(this.mContext, firstStrings, -1);
		this.mFirstWheel.setViewAdapter(this.mFirstWheelAdapter);
		this.mFirstWheel.addChangingListener(new OnWheelChangedListener()
		{
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				// Both blood pressure wheels share one start value and length (40..300 mmHg,
				// 5.1..40.0 kPa), so comparing indexes is the same as comparing values.
				if (UNIT_BP_MMHG.equalsIgnoreCase(mUnit)
						|| UNIT_BP_KPA.equalsIgnoreCase(mUnit))
				{
					// Systolic may not go below diastolic, so revert the move
					if (newValue < mSecondWheel.getCurrentItem())
					{
						mFirstWheelAdapter.setCurrentIndex(oldValue);
						mFirstWheel.setCurrentItem(oldValue);
					}
				}
				// Inch: at the largest first value the second roller is set to 7
				else if (UNIT_LENGTH_INCH.equalsIgnoreCase(mUnit))
				{
					// The last index is 63, which shows 15 + 63 = 78, so the largest selectable
					// value is 78.7.
					if (newValue == 0 && mSecondWheel.getCurrentItem() < 8)
					{
						mSecondWheelAdapter.setCurrentIndex(8);
						mSecondWheel.setCurrentItem(8);
					}
					else if (newValue == firstStrings.length - 1)
					{
						mSecondWheelAdapter.setCurrentIndex(7);
						mSecondWheel.setCurrentItem(7);
					}
				}
				// Unit is cm: when the first roller is zero, the second roller starts at 40; when the first roller is largest, the second roller is set to 0
				else if (UNIT_LENGTH_CM.equalsIgnoreCase(mUnit))
				{
					// The cm first wheel holds 0..2 and the second holds 0..99. This keeps the
					// total between 40 and 200: 0 and 40 gives "40", 2 and 0 gives "200".
					if (newValue == 0 && mSecondWheel.getCurrentItem() < 40)
					{
						mSecondWheelAdapter.setCurrentIndex(40);
						mSecondWheel.setCurrentItem(40);
					}
					else if (newValue == firstStrings.length - 1
							&& mSecondWheel.getCurrentItem() > 0)
					{
						mSecondWheelAdapter.setCurrentIndex(0);
						mSecondWheel.setCurrentItem(0);
					}
				}
				// Meters
				else if (UNIT_LENGTH_M.equalsIgnoreCase(mUnit))
				{
					// When is 0, second roller minimum setting to 30
					if (newValue == 0 && mSecondWheel.getCurrentItem() < 30)
					{
						mSecondWheelAdapter.setCurrentIndex(30);
						mSecondWheel.setCurrentItem(30);
					}
					// When the maximum value, second roller setup is minimum
					else if (newValue == firstStrings.length - 1)
					{
						mSecondWheelAdapter.setCurrentIndex(0);
						mSecondWheel.setCurrentItem(0);
					}
				}
				// Belong to the conventional unit
				else
				{
					// Keep the adapter's index in step with the wheel. At the last first value only
					// zero is allowed in the second wheel.
					mFirstWheelAdapter.setCurrentIndex(newValue);
					if (newValue == firstStrings.length - 1 && mSecondWheel.getCurrentItem() > 0)
					{
						mSecondWheelAdapter.setCurrentIndex(0);
						mSecondWheel.setCurrentItem(0);
					}
				}

				// Sets the final display result
				mFinalValueView.setText(getValue());
				// The listener is optional. The footer text updates on every change whether or not
				// a listener is set.
				if (null != scrollerChangeListener)
				{
					scrollerChangeListener.change(getValue());
				}
			}
		});

		// Decimal part of the wheel
		this.mSecondWheel =
				(WheelView) time_popup
						.findViewById(R.id.window_picker_double_wheel_second_wheel);
		final String[] secondStrings =
				this.generateSecondStrings(followUnit);
		this.mSecondWheelAdapter =
				new StringWheelAdapter(this.mContext, secondStrings, -1);
		this.mSecondWheel.setViewAdapter(this.mSecondWheelAdapter);
		this.mSecondWheel.addChangingListener(new OnWheelChangedListener()
		{
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				if (UNIT_BP_MMHG.equalsIgnoreCase(mUnit)
						|| UNIT_BP_KPA.equalsIgnoreCase(mUnit))
				{
					// The diastolic wheel may not pass the systolic one, so the move is undone.
					if (newValue > mFirstWheel.getCurrentItem())
					{
						mSecondWheelAdapter.setCurrentIndex(oldValue);
						mSecondWheel.setCurrentItem(oldValue);
					}
				}
				else if (UNIT_LENGTH_INCH.equalsIgnoreCase(mUnit))
				{
					// With the inch unit the second wheel holds 0..9. Here 8 is the lowest tenth
					// allowed at 15 and 7 the highest at 78.
					if (mFirstWheel.getCurrentItem() == 0 && newValue < 8)
					{
						mSecondWheelAdapter.setCurrentIndex(8);
						mSecondWheel.setCurrentItem(8);
					}
					else if (mFirstWheel.getCurrentItem() == firstStrings.length - 1
							&& newValue > 7)
					{
						mSecondWheelAdapter.setCurrentIndex(oldValue);
						mSecondWheel.setCurrentItem(oldValue);
					}
				}
				else if (UNIT_LENGTH_CM.equalsIgnoreCase(mUnit))
				{
					if (mFirstWheel.getCurrentItem() == 0 && newValue < 40)
					{
						mSecondWheelAdapter.setCurrentIndex(40);
						mSecondWheel.setCurrentItem(40);
					}
					else if (mFirstWheel.getCurrentItem() == firstStrings.length - 1)
					{
						mSecondWheelAdapter.setCurrentIndex(0);
						mSecondWheel.setCurrentItem(0);
					}
				}
				else if (UNIT_LENGTH_M.equalsIgnoreCase(mUnit))
				{
					if (mFirstWheel.getCurrentItem() == 0 && newValue < 30)
					{
						mSecondWheelAdapter.setCurrentIndex(30);
						mSecondWheel.setCurrentItem(30);
					}
					else if (mFirstWheel.getCurrentItem() == firstStrings.length - 1)
					{
						mSecondWheelAdapter.setCurrentIndex(0);
						mSecondWheel.setCurrentItem(0);
					}
				}
				else
				{
					// Belong to the conventional unit
					if (mFirstWheel.getCurrentItem() == firstStrings.length - 1)
					{
						mSecondWheelAdapter.setCurrentIndex(0);
						mSecondWheel.setCurrentItem(0);
					}
					else
					{
						mSecondWheelAdapter.setCurrentIndex(newValue);
					}
				}

				// Sets the final display result
				mFinalValueView.setText(getValue());
				if (null != scrollerChangeListener)
				{
					scrollerChangeListener.change(getValue());
				}
			}
		});
		// Both wheels start at their middle item. For kg that is index 150 of 300 and index 5 of
		// 10, which shows 151.5.
		this.setWheels(firstStrings.length / 2, secondStrings.length / 2);
	}

	private String getFollowUnitByMainUnit(String mainUnit)
	{
		String followUnit = "";
		// Kilograms as the main unit, grams as the follow unit
		if (UNIT_WEIGHT_KG.equalsIgnoreCase(mainUnit))
		{
			followUnit = UNIT_WEIGHT_G;
		}
		// Meters as the main unit, centimeters as the follow unit
		else if (UNIT_LENGTH_M.equalsIgnoreCase(mainUnit))
		{
			followUnit = UNIT_LENGTH_CM;
		}
		// Feet as the main unit, inches as the follow unit
		else if (UNIT_LENGTH_FT.equalsIgnoreCase(mainUnit))
		{
			followUnit = UNIT_LENGTH_INCH;
		}
		return followUnit;
	}

	/**
	 * unit must be one of the UNIT_ constants. Any other value leaves firstStrings null, and the
	 * fill loop then throws. m and cm keep mMinValueOfFirst at 0.
	 */
	private String[] generateFirstWheelStrings(final String mainUnit)
	{
		String[] firstStrings = null;
		if (UNIT_WEIGHT_KG.equalsIgnoreCase(mainUnit))
		{
			// Kilogram
			firstStrings = new String[300];
			this.mMinValueOfFirst = 1;
		}
		else if (UNIT_WEIGHT_LB.equalsIgnoreCase(mainUnit))
		{
			// Pound
			firstStrings = new String[660];
			this.mMinValueOfFirst = 2;
		}
		else if (UNIT_LENGTH_M.equalsIgnoreCase(mainUnit))
		{
			// Meter
			firstStrings = new String[4];
		}
		else if (UNIT_LENGTH_FT.equalsIgnoreCase(mainUnit))
		{
			// Feet
			firstStrings = new String[9];
			this.mMinValueOfFirst = 1;
		}
		else if (UNIT_LENGTH_INCH.equalsIgnoreCase(mainUnit))
		{
			// Inches
			firstStrings = new String[64];
			this.mMinValueOfFirst = 15;
		}
		else if (UNIT_BP_MMHG.equalsIgnoreCase(mainUnit))
		{
			// Millimeters of mercury
			firstStrings = new String[261];
			this.mMinValueOfFirst = 40;
		}
		else if (UNIT_BP_KPA.equalsIgnoreCase(mainUnit))
		{
			// Kilopascal
			firstStrings = new String[350];
			this.mMinValueOfFirst = 51;
		}
		else if (UNIT_LENGTH_CM.equalsIgnoreCase(mainUnit))
		{
			// Centimeter
			firstStrings = new String[3];
		}

		// fill
		for (int i = 0; i < firstStrings.length; i++)
		{
			// kPa is stored in tenths. Index i shows (i + 51) / 10, so index 0 shows "5.1" and
			// index 349 shows "40.0".
			if (UNIT_BP_KPA.equalsIgnoreCase(mainUnit))
			{
				firstStrings[i] =
						String.format(Locale.ENGLISH, "%1$.1f", (i + mMinValueOfFirst) / 10.0);
			}
			else
			{
				firstStrings[i] =
						String.format(Locale.ENGLISH, "%d", i + mMinValueOfFirst);
			}
		}

		return firstStrings;
	}

	/**
	 * A gram item shows as a three-digit count of hundreds. Index 5 shows "500". For kPa, index 56
	 * shows "10.7".
	 */
	private String[] generateSecondStrings(final String followUnit)
	{
		String[] secondStrings = null;
		int startValue = 0;
		if (UNIT_WEIGHT_G.equalsIgnoreCase(followUnit))
		{
			// g
			secondStrings = new String[10];
		}
		else if (UNIT_LENGTH_INCH.equalsIgnoreCase(followUnit))
		{
			// Inch
			secondStrings = new String[12];
		}
		else if (UNIT_LENGTH_CM.equalsIgnoreCase(followUnit))
		{
			// cm
			secondStrings = new String[100];
		}
		else if (UNIT_BP_MMHG.equalsIgnoreCase(mUnit))
		{
			// mmHg
			secondStrings = new String[261];
			startValue = 40;
		}
		else if (UNIT_BP_KPA.equalsIgnoreCase(mUnit))
		{
			// kPa
			secondStrings = new String[350];
			startValue = 51;
		}
		else if (UNIT_LENGTH_CM.equalsIgnoreCase(mUnit))
		{
			// cm
			secondStrings = new String[100];
		}
		else
		{
			// Single decimal digit for the other units
			secondStrings = new String[10];
		}

		// fill
		for (int i = 0; i < secondStrings.length; i++)
		{
			if (UNIT_BP_KPA.equalsIgnoreCase(mUnit))
			{
				secondStrings[i] =
						String.format(Locale.ENGLISH, "%1$.1f", (i + startValue) / 10.0);
			}
			else if (UNIT_WEIGHT_G.equalsIgnoreCase(followUnit))
			{
				secondStrings[i] =
						String.format(Locale.ENGLISH, "%03d", (i + startValue) * 100);
			}
			else
			{
				secondStrings[i] =
						String.format(Locale.ENGLISH, "%d", i + startValue);
			}
		}
		return secondStrings;
	}

	/**
	 * Sets the unit
	 * 
	 * @param mainUnit
	 *            Main title units
	 * @param followUnit
	 *            Subtitle units
	 */
	private void setUnitsText(String mainUnit, String followUnit)
	{
		// Blood pressure labels its wheels SYS and DIA. cm is picked as meters plus centimeters,
		// so it gets those two labels.
		if (UNIT_BP_KPA.equalsIgnoreCase(mainUnit)
				|| UNIT_BP_MMHG.equalsIgnoreCase(mainUnit))
		{
			mainUnit = "SYS";
			followUnit = "DIA";
		}
		else if (UNIT_LENGTH_CM.equalsIgnoreCase(mainUnit))
		{
			mainUnit = UNIT_LENGTH_M;
			followUnit = UNIT_LENGTH_CM;
		}
		this.mMainUnitView.setText(mainUnit);
		this.mFollowUnitView.setText(followUnit);
	}

	/**
	 * Moves both wheels to the given indexes
	 * 
	 * @param firstIndex
	 * @param secondIndex
	 */
	private void setWheels(final int firstIndex, final int secondIndex)
	{
		// based on the location input parameter roller. Blood pressure moves the systolic wheel
		// first when the new diastolic value would pass the current systolic one.
		if (secondIndex > this.mFirstWheel.getCurrentItem()
				&& (UNIT_BP_MMHG.equalsIgnoreCase(mUnit) || UNIT_BP_KPA.equalsIgnoreCase(mUnit)))
		{
			this.mFirstWheel.setCurrentItem(firstIndex);
		}
		this.mSecondWheel.setCurrentItem(secondIndex);
		this.mSecondWheelAdapter.setCurrentIndex(secondIndex);

		this.mFirstWheel.setCurrentItem(firstIndex);
		this.mFirstWheelAdapter.setCurrentIndex(firstIndex);
	}

	/**
	 * Sets the wheels from a displayed value. The value is split into its two
	 * parts and checked; if it is out of range the default values are used.
	 * 
	 * @param value
	 *            Display values
	 */
	public void setValue(String value)
	{
		int firstIndex = 0;
		int secondIndex = 0;

		String firstValue = null;
		String secondValue = null;
		if (StringUtils.isBlank(value))
		{
			// Blank value: use the defaults
			firstValue = this.getDefaultFirstValue();
			secondValue = this.getDefaultSecondValue();
		}
		else
		{
			if (UNIT_BP_KPA.equalsIgnoreCase(mUnit)
					|| UNIT_BP_MMHG.equalsIgnoreCase(mUnit))
			{
				firstValue = value.substring(0, value.lastIndexOf("/"));
				secondValue = value.substring(value.lastIndexOf("/") + 1);
				System.out.println("sys : " + firstValue);
				System.out.println("dia : " + secondValue);
			}
			else if (UNIT_LENGTH_CM.equalsIgnoreCase(mUnit))
			{
				// Split a plain centimeter count when there is no decimal point
				if (!value.contains("."))
				{
					// "1.75" splits into "1" and "75". A value without a point is first turned into
					// meters and centimeters, so "175" becomes "1.75".
					int centimeters = Integer.parseInt(value);
					value = (centimeters / 100) + "." + (centimeters % 100);
				}
				firstValue = value.substring(0, value.lastIndexOf("."));
				secondValue =
						value.substring(value.lastIndexOf(".") + 1);
			}
			else
			{
				// Append ".0" when there is no decimal point
				if (!value.contains("."))
				{
					// "65" becomes "65.0" and splits into "65" and "0".
					value = value + ".0";
				}
				firstValue = value.substring(0, value.lastIndexOf("."));
				secondValue =
						value.substring(value.lastIndexOf(".") + 1);
			}

			// Out-of-range parts are replaced by the defaults, so the indexes below always fall
			// inside the wheels for valid numbers.
			if (!this.checkNumberFormat(firstValue, secondValue))
			{
				// Fall back to the defaults when out of range
				firstValue = this.getDefaultFirstValue();
				secondValue = this.getDefaultSecondValue();
			}
		}

		// Convert the values to wheel indexes
		if (UNIT_WEIGHT_KG.equalsIgnoreCase(this.mUnit))
		{
			firstIndex = Integer.parseInt(firstValue) - this.mMinValueOfFirst;
			secondIndex = Integer.parseInt(secondValue);
		}
		else if (UNIT_BP_KPA.equalsIgnoreCase(mUnit))
		{
			// This expects one digit after the point. "16.0/10.7" gives 160 - 51 = 109 and 107 -
			// 51 = 56.
			firstIndex =
					Integer.parseInt(firstValue.replace(".", ""))
							- this.mMinValueOfFirst;
			secondIndex =
					Integer.parseInt(secondValue.replace(".", ""))
							- this.mMinValueOfFirst;
		}
		else if (UNIT_BP_MMHG.equalsIgnoreCase(mUnit))
		{
			// "120/80" gives indexes 80 and 40.
			firstIndex = Integer.parseInt(firstValue) - this.mMinValueOfFirst;;
			secondIndex = Integer.parseInt(secondValue) - this.mMinValueOfFirst;
		}
		else
		{
			// For ft, "5.2" gives index 5 - 1 = 4 and index 2.
			firstIndex = Integer.parseInt(firstValue) - this.mMinValueOfFirst;;
			secondIndex = Integer.parseInt(secondValue);

		}

		this.setWheels(firstIndex, secondIndex);
	}

	/**
	 * Checks whether both values lie within the range of the unit
	 * 
	 * @param firstValue
	 * @param secondValue
	 * @return
	 */
	private boolean checkNumberFormat(final String firstValue, final String secondValue)
	{
		// Each range mirrors the wheel built for the unit. An unlisted unit returns false.
		boolean canSet = false;

		if (UNIT_BP_KPA.equalsIgnoreCase(mUnit))
		{
			// kPa is checked as a decimal here. setValue's index math needs it in tenths.
			if (Double.parseDouble(firstValue) >= 5.1
						&& Double.parseDouble(firstValue) <= 40
					&& Double.parseDouble(secondValue) >= 5.1
							&& Double.parseDouble(secondValue) <= 40)
			{
				canSet = true;
			}
			else
			{
				canSet = false;
			}
		}

		else if (UNIT_BP_MMHG.equalsIgnoreCase(mUnit))
		{
			if (Double.parseDouble(firstValue) >= 40
					&& Double.parseDouble(firstValue) <= 300
					&& Double.parseDouble(secondValue) >= 40
					&& Double.parseDouble(secondValue) <= 300)
			{
				canSet = true;
			}
			else
			{
				canSet = false;
			}
		}

		else if (UNIT_LENGTH_CM.equalsIgnoreCase(mUnit))
		{
			// Height
			if (Double.parseDouble(firstValue) >= 0
					&& Double.parseDouble(firstValue) <= 2
					&& Double.parseDouble(secondValue) >= 0
					&& Double.parseDouble(secondValue) <= 99)
			{
				canSet = true;
			}
			else
			{
				canSet = false;
			}

		}

		else if (UNIT_LENGTH_FT.equalsIgnoreCase(mUnit))
		{
			// Foot
			if (Double.parseDouble(firstValue) >= 1
					&& Double.parseDouble(firstValue) <= 9
					&& Double.parseDouble(secondValue) >= 0
					&& Double.parseDouble(secondValue) <= 11)
			{
				canSet = true;
			}
			else
			{
				canSet = false;
			}
		}

		else if (UNIT_LENGTH_INCH.equalsIgnoreCase(mUnit))
		{
			// Inch
			if (Double.parseDouble(firstValue) >= 15
					&& Double.parseDouble(firstValue) <= 78
					&& Double.parseDouble(secondValue) >= 0
					&& Double.parseDouble(secondValue) <= 9)
			{
				canSet = true;
			}
			else
			{
				canSet = false;
			}
		}

		else if (UNIT_LENGTH_M.equalsIgnoreCase(mUnit))
		{
			// Meter
			if (Double.parseDouble(firstValue) >= 0
					&& Double.parseDouble(firstValue) <= 3
					&& Double.parseDouble(secondValue) >= 0
					&& Double.parseDouble(secondValue) <= 99)
			{
				canSet = true;
			}
			else
			{
				canSet = false;
			}
		}

		else if (UNIT_WEIGHT_KG.equalsIgnoreCase(mUnit))
		{
			// Kilogram
			if (Double.parseDouble(firstValue) >= 1
					&& Double.parseDouble(firstValue) <= 300
					&& Double.parseDouble(secondValue) >= 0
					&& Double.parseDouble(secondValue) <= 9)
			{
				canSet = true;
			}
			else
			{
				canSet = false;
			}
		}

		else if (UNIT_WEIGHT_LB.equalsIgnoreCase(mUnit))
		{
			// Pound
			if (Double.parseDouble(firstValue) >= 2
					&& Double.parseDouble(firstValue) <= 661
					&& Double.parseDouble(secondValue) >= 0
					&& Double.parseDouble(secondValue) <= 9)
			{
				canSet = true;
			}
			else
			{
				canSet = false;
			}
		}
		return canSet;
	}

	/**
	 * Returns the default value of the first part for the current unit
	 * 
	 * @return
	 */
	private String getDefaultFirstValue()
	{
		// Each default has to pass checkNumberFormat for its unit, because setValue uses them
		// without checking again.
		String firstValue = null;
		if (UNIT_BP_KPA.equalsIgnoreCase(mUnit))
		{
			// kPa
			firstValue = "16.0";
		}
		else if (UNIT_BP_MMHG.equalsIgnoreCase(mUnit))
		{
			// mmHg
			firstValue = "120";
		}
		else if (UNIT_LENGTH_CM.equalsIgnoreCase(mUnit))
		{
			// cm
			firstValue = "0";
		}
		else if (UNIT_LENGTH_FT.equalsIgnoreCase(mUnit))
		{
			// ft
			firstValue = "5";
		}
		else if (UNIT_LENGTH_INCH.equalsIgnoreCase(mUnit))
		{
			// inch
			firstValue = "31";
		}
		else if (UNIT_LENGTH_M.equalsIgnoreCase(mUnit))
		{
			// meter
			firstValue = "1";
		}
		else if (UNIT_WEIGHT_KG.equalsIgnoreCase(mUnit))
		{
			// kg
			firstValue = "60";
		}
		else if (UNIT_WEIGHT_LB.equalsIgnoreCase(mUnit))
		{
			// lb
			firstValue = "132";
		}
		return firstValue;
	}

	/**
	 * Returns the default value of the second part for the current unit
	 * 
	 * @return
	 */
	private String getDefaultSecondValue()
	{
		String secondValue = null;
		if (UNIT_BP_KPA.equalsIgnoreCase(mUnit))
		{
			// kPa
			secondValue = "10.7";
		}
		else if (UNIT_BP_MMHG.equalsIgnoreCase(mUnit))
		{
			// mmHg
			secondValue = "80";
		}
		else if (UNIT_LENGTH_CM.equalsIgnoreCase(mUnit))
		{
			// cm
			secondValue = "80";
		}
		else if (UNIT_LENGTH_FT.equalsIgnoreCase(mUnit))
		{
			// ft
			secondValue = "2";
		}
		else if (UNIT_LENGTH_INCH.equalsIgnoreCase(mUnit))
		{
			// inch
			secondValue = "5";
		}
		else if (UNIT_LENGTH_M.equalsIgnoreCase(mUnit))
		{
			// meter
			secondValue = "60";
		}
		else if (UNIT_WEIGHT_KG.equalsIgnoreCase(mUnit))
		{
			// kg
			secondValue = "0";
		}
		else if (UNIT_WEIGHT_LB.equalsIgnoreCase(mUnit))
		{
			// lb
			secondValue = "4";
		}
		return secondValue;
	}

	/**
	 * Returns the currently selected value
	 * 
	 * @return
	 */
	public String getValue()
	{
		// Output formats are "120/80" for mmHg, "16.0/10.7" for kPa, "175" for cm, "1.05" for m
		// and "151.5" for the rest.
		String value;
		// In millimeters of mercury
		if (UNIT_BP_MMHG.equalsIgnoreCase(this.mUnit))
		{
			value =
					String.format(Locale.ENGLISH, "%d/%d", mMinValueOfFirst
							+ mFirstWheel.getCurrentItem(), mMinValueOfFirst
							+ mSecondWheel.getCurrentItem());
		}
		else if (UNIT_BP_KPA.equalsIgnoreCase(mUnit))
		{
			value =
					String.format(Locale.ENGLISH, "%.1f/%.1f", (mFirstWheel.getCurrentItem() + mMinValueOfFirst) / 10.0,
									(mSecondWheel.getCurrentItem() + mMinValueOfFirst) / 10.0);
		}
		// Centimeter
		else if (UNIT_LENGTH_CM.equalsIgnoreCase(this.mUnit))
		{
			// The cm value is a plain count of centimeters: index 1 and 75 give 175.
			value =
					String.format(Locale.ENGLISH, "%d",
							(mFirstWheel.getCurrentItem() * 100 + mSecondWheel.getCurrentItem()));

		}
		// Meter
		else if (UNIT_LENGTH_M.equalsIgnoreCase(mUnit))
		{
			// %02d keeps centimeters two digits wide, so 5 shows as "1.05" and not "1.5".
			value =
					String.format(Locale.ENGLISH, "%d.%02d",
							mMinValueOfFirst + mFirstWheel.getCurrentItem(),
							mSecondWheel.getCurrentItem());
		}
		else
		{
			value =
					String.format(Locale.ENGLISH, "%d.%d",
							mMinValueOfFirst + mFirstWheel.getCurrentItem(),
							mSecondWheel.getCurrentItem());
		}
		return value;
	}

	/**
	 * sets the focus monitor
	 * 
	 * @param onFocusChangeListener
	 *            Focus change listener
	 */
	public void setOnFocusChangeListener(final View.OnFocusChangeListener onFocusChangeListener)
	{
		// This only has an effect because the container was made focusable in touch mode.
		this.mContentLayout.setOnFocusChangeListener(onFocusChangeListener);
	}

	/**
	 * sets the value of changes in the scroller
	 * 
	 * @param scrollerChangeListener
	 */
	public void setOnScrollerChangeListener(final OnScrollerChangeListener scrollerChangeListener)
	{
		// Passing null stops the notifications.
		this.scrollerChangeListener = scrollerChangeListener;
	}
}
