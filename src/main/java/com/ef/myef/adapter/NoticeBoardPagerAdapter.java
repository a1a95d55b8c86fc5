/*
 * Feeds a ViewPager with one page per notice row, each a single TextView holding a highlighted
 * title, the first sentence of the description, an ellipsis and an underlined "Read more ". The
 * text is budgeted to about two lines: getNumCharsInTwoLine scales the measured width of a long
 * fixed sample text to the screen width, the title takes what it needs from that budget, and the
 * description gets the rest. Tapping a page starts NoticeBoardDetailsActivity with the notice id
 * kept in the view's tag. swapCursor with getItemPosition returning POSITION_NONE rebuilds every
 * page from the new cursor.
 */
package com.ef.myef.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ef.myef.R;
import com.ef.myef.activities.NoticeBoardDetailsActivity;
import com.ef.myef.util.MyEfUtil;

/**
 * Implementation of Pager Adapter to show collection of {@link View} as horizontally scrolling. This custom implementation of Pager adapter 
 * allows swapping the adapter cursor.
 * <p/>
 * Used to show List of Notice Board with Title and Description on UI. The text is cut to the number of characters
 * estimated to fit into two lines, measured with the TextView's Paint object.
 * 
 *
 */
public class NoticeBoardPagerAdapter extends PagerAdapter {
    /**
     * Must be an Activity: both text-budget methods cast it to read the display metrics.
     */
    private Context context;
    /**
     * May be null; getCount then reports zero pages.
     */
    private Cursor cursor;
    private LayoutInflater inflater;

    public NoticeBoardPagerAdapter(Context context, Cursor cursor) {
    	this.context = context;
    	this.cursor = cursor;
    	inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

	@Override
	public int getCount() {
		int count =  cursor != null ?cursor.getCount() : 0;
		return count;
	}

	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View noticeLayout = inflater.inflate(R.layout.notice_board_view_pager_item, container, false);
		assert noticeLayout != null;
		
		// Since getCount returns the row count, p equals position; the modulo only matters for
		// larger positions.
		int p = position % cursor.getCount();
		cursor.moveToPosition(p);		
		
		TextView noticeDescriptionTextView = (TextView) noticeLayout.findViewById(R.id.noticeDescription_textView);
		
		String title = cursor.getString(cursor.getColumnIndex("title"));
		String description = cursor.getString(cursor.getColumnIndex("description"));
		// Handed to Color.parseColor, so it must be in a form that method accepts, such as
		// "#RRGGBB", or it throws.
		String color = cursor.getString(cursor.getColumnIndex("color"));
		int id = cursor.getInt(cursor.getColumnIndex("_id"));
		
		
		updateTextViewWithNoticeDetails(noticeDescriptionTextView, title, description, color);
		// The click listener reads this tag back, so the id travels with the view and not with the
		// cursor, which will have moved on.
		noticeDescriptionTextView.setTag(id);
		
		noticeDescriptionTextView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Integer noticeBoardId = (Integer)v.getTag();
				Intent noticeBoardDetailIntent = new Intent(context, NoticeBoardDetailsActivity.class);
				// The details activity receives the notice id under the key "notice_board_id".
				noticeBoardDetailIntent.putExtra("notice_board_id", noticeBoardId);
				context.startActivity(noticeBoardDetailIntent);
			}});
				

		
		container.addView(noticeLayout, 0);
		return noticeLayout;
	}

	
	private void updateTextViewWithNoticeDetails(TextView noticeDescriptionTextView, String title, String description, String bgColor) {
		
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// The budget is recomputed for every page, though it depends only on the screen width and
		// the view's paint.
		int charactersFitInTwoLines = getNumCharsInTwoLine(noticeDescriptionTextView);
		
		String noticeTitle = removeNewlineCharecter(title);
		
		// A title over the budget is cut one short of it: with a budget of 126, a 200-character
		// title keeps 125 and leaves 1 character for the description.
		if(noticeTitle.length() > charactersFitInTwoLines){
			noticeTitle = noticeTitle.substring(0, charactersFitInTwoLines - 1);
		}
		
		/*
		 * Characters left for the description
		 */
		
		int leftChars = charactersFitInTwoLines - noticeTitle.length();
				
		// The padding spaces lie inside the spans, so the colored background reaches one space
		// past each end of the title.
		SpannableString titleSpannable = new SpannableString(" " + noticeTitle + " ");
		titleSpannable.setSpan(new BackgroundColorSpan(Color.parseColor(bgColor)), 0,
				titleSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// On a white background the title is drawn gray so it stays visible.
		if (Color.parseColor(bgColor) == Color.WHITE) {
			titleSpannable.setSpan(new ForegroundColorSpan(Color.GRAY), 0, titleSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		titleSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, titleSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// setText replaces any earlier content; everything after is appended behind the title.
		noticeDescriptionTextView.setText(titleSpannable);
		
		// The description must not be null, since extractFirstSentence splits it directly.
		String firstSentenceDescription = extractFirstSentence(description);
		
		// Only the characters the title left over are kept, so title and description together stay
		// within the two-line estimate.
		if(firstSentenceDescription.length() > leftChars){
			firstSentenceDescription = firstSentenceDescription.substring(0,leftChars);
		}
		
		// The ellipsis is added even when the sentence was not cut.
		noticeDescriptionTextView.append(" "+firstSentenceDescription+"..."+"    ");
		
		// Only this span is underlined, but the click listener covers the whole TextView.
		SpannableString readMoreSpannableString= new SpannableString("Read more ");
		readMoreSpannableString.setSpan(new UnderlineSpan(), 0,	readMoreSpannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		noticeDescriptionTextView.append(readMoreSpannableString);
		
	}
	
	/**
	 * Calculate number of characters fit into the 2 line. Since we could not directly calculate this information as the time of
	 *  PageAdapter is getting created.
	 *   
	 * @param noticeDescriptionTextView Current TextView
	 * 
	 * @return Number of characters that could fit into 2 lines
	 */
	private int getNumCharsInTwoLine(TextView noticeDescriptionTextView) {
		
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// Available width is the screen width in pixels less 10 dp converted to pixels.
		int maxPossibleTextViewWidth = dm.widthPixels - MyEfUtil.dipToPixels(context, 10);
		
		String maxCharSequence = "Three terrorists in Army fatigues opened fire at a vehicle in Jammu and Kashmir's Kathua district on " +
				"Friday, killing one person and injuring three others. \"Three persons wearing Army uniform intercepted a SUV, forced out" +
				" the occupants and opened fire on them at Tarnah Nallah bridge in Dayala Chak belt of Kathua district around 0500 hours" +
				"\", a police officer said. One person was killed and three others were injured, he said. A vehicle carrying the suspected" +
				" militants was intercepted by the Army near a private college in Kalibari-Janglote belt of Kathua district, resulting in " +
				"fresh firing which was going on when last reports came in from the area. Heavy firing between the two sides is going on" +
				", police said. The injured have been shifted to Government Medical College Hospital, police said, adding a high alert has" +
				" been sounded by the security agencies. Security has been stepped up at Army camps and important places in Kathua, Samba and" +
				" Jammu ";
		
		// Measures the view with unspecified size specs before its Paint measures the sample.
		noticeDescriptionTextView.measure(0, 0);
		float maxCharSequenceWidth = noticeDescriptionTextView.getPaint().measureText(maxCharSequence);

		// Scales the sample's character count by the ratio of available width to its drawn width,
		// times 1.2: a 1000-character sample drawn 10000 px wide on 1050 px gives 1.2 * 1000 *
		// 1050 / 10000 = 126.
		int charactersFitInTwoLines	 = (int) (1.2 * maxCharSequence.length() * maxPossibleTextViewWidth / maxCharSequenceWidth);
		
		return charactersFitInTwoLines;
	}
	
	private String extractFirstSentence( String text){

		// The reluctant quantifier makes each '.', '!' or '?' its own delimiter, so sentences[0]
		// is the text before the first one. The limit -1 keeps empty pieces, so text made only of
		// terminators still gives one. The text must not be null.
		String [] sentences = text.split("[.!?]+?", -1);
		
		// One past the first piece, so the substring keeps the terminator: "Hi. There" gives "Hi"
		// and size 3, so the result is "Hi.".
		int size = sentences[0].length() + 1;
		

		// With no terminator the first piece is the whole text, and substring(0, size) would run
		// one past its end, so the text is returned as is: "Hello" returns "Hello".
		if (sentences[0].length()  == text.length())
		  return removeNewlineCharecter(sentences[0]);
		
		String firstSentence = removeNewlineCharecter(text.substring(0, size));
		return firstSentence ;
		
	}
	
	private String removeNewlineCharecter(String string) {
		// Each carriage return or line feed becomes one space, so "\r\n" turns into two spaces.
		return string.replaceAll("(\\r|\\n)", " ");
	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#destroyItem(android.view.ViewGroup, int, java.lang.Object)
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Pages are only removed; no bitmaps or loaders are involved here.
		container.removeView((View) object);
	}

	/**
	 * The old cursor is not closed here; it stays with the caller.
	 */
	public void swapCursor(Cursor cursor) {
		this.cursor = cursor;
		
		notifyDataSetChanged();
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#getItemPosition(java.lang.Object)
	 */
	@Override
	public int getItemPosition(Object object) {
		// Makes the pager treat every page as gone on notifyDataSetChanged, so all pages are
		// rebuilt after a cursor swap.
		return POSITION_NONE;
	}	
	
	@Override
	public Parcelable saveState() {
		// No pager state is kept; restoreState ignores what it is given.
		return null;
	}
	
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}
}
