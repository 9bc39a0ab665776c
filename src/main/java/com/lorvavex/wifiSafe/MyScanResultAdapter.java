/*
 * A list adapter that draws one row per FingerScanResult, choosing text, images and visibility
 * from each result's state and presentation flag. After setFingerScanResults runs, the adapter
 * holds the caller's own list, so clear and any other change affect that caller too. existsDanger
 * and existsWarning summarise the states. fillUpResults copies the states into an UploadInfo map
 * keyed by list position.
 */
package com.lorvavex.wifiSafe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvavex.wifiSafe.util.Global;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyScanResultAdapter extends BaseAdapter {

	Context context;
	List<FingerScanResult> results = new ArrayList<FingerScanResult>();
	public MyScanResultAdapter(Context context){
		this.context=context;
	}

	@Override
	public int getCount() {
		return results.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so each row starts with
		// default visibility and images and carries nothing over from a recycled row.
		View view = LayoutInflater.from(context).inflate(R.layout.item_list, null);
		TextView descriptionTextView = view.findViewById(R.id.each_scan_description_textview);
		TextView secondDescriptionTextView = view.findViewById(R.id.each_scan_second_description_textview);
		ImageView descriptionImageView = view.findViewById(R.id.each_scan_description_imageview);
		ImageView dangerDescriptionImageView = view.findViewById(R.id.each_scan_danger_description_imageview);

		// state: 0 not scanned yet, 1 safe, 2 danger, 3 scan failed
		if(results.get(position).getState() == Global.DEFAULT){
			descriptionTextView.setText(results.get(position).getDescription());
			secondDescriptionTextView.setVisibility(View.GONE);
		}
		// This chain is separate from the check above. A row in the not-scanned state matches none
		// of its branches and shows only its description.
		if(results.get(position).getState() == Global.SAFE){
			descriptionTextView.setText(results.get(position).getDescription());
			secondDescriptionTextView.setVisibility(View.GONE);
			if(results.get(position).getImg() !=null){
				descriptionImageView.setBackgroundDrawable(results.get(position).getImg());
			}

		}else if(results.get(position).getState() == Global.DANGER){
			descriptionTextView.setText(results.get(position).getDescription());
			if(results.get(position).getPresentation() == Global.SHOW){
				// The second line is taken from Global.DANGER_DESCRIPTION by row position, so that
				// array must be at least as long as the list and in the same order.
				secondDescriptionTextView.setText(Global.DANGER_DESCRIPTION[position]);
			}else{
				secondDescriptionTextView.setVisibility(View.GONE);
			}
			if(results.get(position).getImg() !=null){
				descriptionImageView.setBackgroundDrawable(results.get(position).getImg());
			}
			if(results.get(position).getDescriptionImg() !=null){
				dangerDescriptionImageView.setBackgroundDrawable(results.get(position).getDescriptionImg());
			}

		}else if(results.get(position).getState() == Global.WARNING){
			descriptionTextView.setText(results.get(position).getDescription());
			if(results.get(position).getPresentation() == Global.SHOW){
				// Warning rows show a fixed failure text instead of a per-position description.
				secondDescriptionTextView.setText("Scan failed");
			}else{
				secondDescriptionTextView.setVisibility(View.GONE);
			}
			if(results.get(position).getImg() !=null){
				descriptionImageView.setBackgroundDrawable(results.get(position).getImg());
			}
			if(results.get(position).getDescriptionImg() !=null){
				dangerDescriptionImageView.setBackgroundDrawable(results.get(position).getDescriptionImg());
			}
		}
		return view;
	}
	/**
	 * Keeps the caller's reference instead of making a copy.
	 */
	public void setFingerScanResults(List<FingerScanResult> results){
		this.results = results;
	}
	
	public List<FingerScanResult> getFingerScanResults(){
		return results;
	}
	
	public void SetSingleFingerScanResult(FingerScanResult fsr, int position){
	}
	public void clear(){
		results.clear();
	}
	/**
	 * Stops at the first DANGER result; an empty list gives false.
	 */
	public boolean existsDanger(){
		boolean dangerExists = false;
		for(FingerScanResult fsr : results){
			if(fsr.getState() == Global.DANGER){
				dangerExists = true;
				break;
			}
		}
		return dangerExists;
	}
	/**
	 * Same scan as existsDanger, but for WARNING.
	 */
	public boolean existsWarning(){
		boolean flawExists = false;
		for(FingerScanResult fsr : results){
			if(fsr.getState() == Global.WARNING){
				flawExists = true;
				break;
			}
		}
		return flawExists;
	}
	/**
	 * Index i advances for every result, including one in none of the three states that adds no
	 * entry, so key i always pairs with result i. Example: states SAFE, not scanned, DANGER set
	 * UPLOAD_DESCRIPTION[0] to safe and [2] to danger, and leave [1] unset.
	 */
	public Map<String, String> fillUpResults(UploadInfo upinfo){
		int i = 0;
		for(FingerScanResult fsr : results){
			if(fsr.getState() == Global.DANGER){
				upinfo.uploadScanResults.put(Global.UPLOAD_DESCRIPTION[i], "danger");
			}else if(fsr.getState() == Global.SAFE){
				upinfo.uploadScanResults.put(Global.UPLOAD_DESCRIPTION[i], "safe");
			}else if(fsr.getState() == Global.WARNING){
				upinfo.uploadScanResults.put(Global.UPLOAD_DESCRIPTION[i], "failed");
			}
			i++;
		}
		return null;
		
	}	
}
