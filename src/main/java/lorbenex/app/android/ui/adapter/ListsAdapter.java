/*
 * Renders help center entries as expandable rows: each shows a title, and the row matched by
 * selectIndex is expanded. Its content string is parsed on every bind into text, an image URL or
 * both. An image part has one leading and one trailing character stripped, and '&' separates
 * parts. A collapsed row hides every content view. Only the title is updated while ifv is empty,
 * so the caller has to set ifv and selectIndex before notifying the adapter.
 */
package lorbenex.app.android.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.litesuits.android.log.Log;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.HelpCenterListResp;

/**
 * 帮助中心
 */
public class ListsAdapter extends BaseAdapter{
    private Context context;
    private ArrayList<HelpCenterListResp.HelpCenterListbean> lists;
    /**
     * Counted from 1: a value of 3 expands the row at position 2, and -1 matches no row, so every
     * row starts collapsed.
     */
    public int selectIndex = -1;
    /**
     * Used only as a switch; while it is empty, getView sets the title alone and leaves visibility
     * as the recycled row had it.
     */
    public String ifv;
    private boolean enabled = true;
    public ImageLoader imageLoader = ImageLoader.getInstance();

    public ListsAdapter(ArrayList<HelpCenterListResp.HelpCenterListbean> lists, Context context) {
        this.lists = lists;
        this.context = context;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int i) {
        return lists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, final ViewGroup viewGroup) {
        ViewHolder holder;
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.helpdetil_item, null);
            holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            holder.tvContent = (TextView) view.findViewById(R.id.tvContent);
            holder.tvContents = (TextView) view.findViewById(R.id.tvContents);
            holder.ivTop = (ImageView) view.findViewById(R.id.ivTop);
            holder.ivPhoto = (ImageView) view.findViewById(R.id.ivPhoto);
            view.setTag(holder);
        }
        holder.tvTitle.setText(lists.get(i).title);
        if (!TextUtils.isEmpty(ifv)) {
            if (selectIndex == i + 1) {
                holder.ivTop.setBackgroundResource(R.mipmap.icon_down);
                holder.tvContent.setVisibility(View.VISIBLE);
                // Content that holds an image extension or an '&' goes down the image path; plain
                // text falls to the else branch and is shown whole in tvContent.
                if(lists.get(i).content.contains("png")||lists.get(i).content.contains("jpg")||lists.get(i).content.contains("jpeg")||lists.get(i).content.contains("&")){
                    holder.ivPhoto.setVisibility(View.VISIBLE);
                    if(!TextUtils.isEmpty(lists.get(i).content)){
                        Log.i("aaa",lists.get(i).content+"image====ddd");
                        holder.tvContent.setVisibility(View.GONE);
                        if(!lists.get(i).content.contains("&")){
                            // Without '&' the whole content is the image URI. With '&' the content
                            // minus its first and last character is requested first, and any later
                            // displayImage call in this bind replaces that request for ivPhoto.
                            imageLoader.displayImage(lists.get(i).content, holder.ivPhoto);
                        }else{
                            String str= lists.get(i).content.substring(1,lists.get(i).content.length()-1);
                            imageLoader.displayImage(str, holder.ivPhoto);
                        }

                    }
                  // Splits at the first '&': strs is the part before it and str the part after.
                  // Example: "[a.png]&Intro" gives strs "[a.png]" and str "Intro". Only strs has
                  // an image extension, so ivPhoto gets "a.png" and tvContent shows "Intro".
                  if(lists.get(i).content.contains("&")){
                      holder.tvContent.setVisibility(View.VISIBLE);
                      Log.i("aaa",lists.get(i).content+"content====");
                      String str=lists.get(i).content.substring(lists.get(i).content.indexOf("&")+1,lists.get(i).content.length());
                      String strs=lists.get(i).content.substring(0,lists.get(i).content.indexOf("&"));
                      Log.i("aaa","str===="+str);
                      Log.i("aaa","strs===="+strs);
                      if(str.contains("png")||str.contains("jpg")||str.contains("jpeg")){
                          if(!TextUtils.isEmpty(lists.get(i).content)){
                              Log.i("aaa",str.substring(0,str.length()-1)+"image====");
                              // A further '&' in str, ignoring its last character, separates an
                              // image from extra text shown in tvContents. The image stops one
                              // character before that '&' and the text starts right after it.
                              if(str.substring(0,str.length()-1).contains("&")){
                                  holder.tvContents.setVisibility(View.VISIBLE);
                                  String test= str.substring(0,str.length());
                                  String images= test.substring(0,test.indexOf("&")-1);
                                  String content= test.substring(test.indexOf("&")+1,test.length());
                                  Log.i("aaa",images+"imagess====="+content);
                                  imageLoader.displayImage(images, holder.ivPhoto);
                                  holder.tvContents.setText(content);
                              }else {
                                  holder.tvContents.setVisibility(View.GONE);
                                  // Strips one character on each side of the URL, as the strs
                                  // branch below does.
                                  String image=str.substring(1,str.length()-1);
                                  imageLoader.displayImage(image, holder.ivPhoto);
                              }
                          }
                          // strs becomes the tvContent text only when it does not contain "png".
                          if(strs.contains("png")){

                          }else{
                              holder.tvContent.setText(strs);
                          }
                      }

                      // When the leading part is the image, its outer characters are stripped for
                      // display, and the trailing part becomes the text unless it contains "png".
                      if(strs.contains("png")||strs.contains("jpg")||strs.contains("jpeg")){
                          if(!TextUtils.isEmpty(lists.get(i).content)){
                              String strss= strs.substring(1,strs.length()-1);
                              imageLoader.displayImage(strss, holder.ivPhoto);
                              Log.i("aaa",strs+"strs======"+strss);
                          }
                          if(str.contains("png")){

                          }else{
                              holder.tvContent.setText(str);
                              Log.i("aaa",str+"str====");
                          }
                      }

                  }

                }else {
                        Log.i("aaa","pppp===="+lists.get(i).content);
                        holder.tvContent.setText(lists.get(i).content);
                }
            }else if(selectIndex != i + 1){
                 // Collapsing hides content, secondary content and photo.
                 holder.ivTop.setBackgroundResource(R.mipmap.icon_top);
                 holder.tvContent.setVisibility(View.GONE);
                 holder.tvContents.setVisibility(View.GONE);
                 holder.ivPhoto.setVisibility(View.GONE);
                 Log.i("aaa",ifv);
            }
        }

        return view;
    }

    class ViewHolder{
        TextView tvTitle;
        TextView tvContent;
        TextView tvContents;
        ImageView ivTop;
        ImageView ivPhoto;
    }
}
