/*
 * Feeds a grouped RecyclerView with news comments: each top-level comment is a group row, and its
 * replies are child rows. Each group shows replies up to a per-group limit, followed by a "more"
 * row that fetches further replies through MASProvider. Callers fill commentList through addData,
 * addTop, addComment and addCommentToThreads, and the base adapter asks getGroupCount,
 * getChildCount and getTypeChild for the layout before binding rows. maxChildComments holds each
 * group's reply limit keyed by group index, so an insertion ahead of a group must shift its keys,
 * as addComment does. Like and reply taps go through CommentOnClickListener, which updates the
 * item and CommentsLikeManager after a successful request and posts a CommentStatusChangeEvent.
 */
package com.mirotra.android.mnews.ui.news.comment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.mnewsext.ImageLoaderUtils;
import com.mirotra.android.account.AccountManager;
import com.mirotra.android.appconfig.AppConfigManager;
import com.mirotra.android.framework.MASProvider;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.manage.NewsUtils;
import com.mirotra.android.mnews.models.NewsCommentBean;
import com.mirotra.android.mnews.models.NewsCommentItem;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.ui.news.utils.Utils;
import com.mirotra.android.mnews.v22.base.BaseResponse;
import com.mirotra.android.mnews.v22.events.CommentStatusChangeEvent;
import com.mirotra.android.mnews.v22.me.comment.CommentsLikeManager;
import com.mirotra.android.utils.StringUtils;
import com.tools.eventbus.EventBusMgr;

import galvinex.com.commonlib.view.BaseGroupViewHolder;
import galvinex.com.commonlib.view.GroupRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class CommentListAdapter extends GroupRecyclerViewAdapter {
	/**
	 * View types for child rows only: TYPE_MORE is the load-more row and TYPE_COMMENT a reply,
	 * while group rows always use the large comment layout.
	 */
	private static final int TYPE_MORE = 2;
	private static final int TYPE_COMMENT = 1;
	/**
	 * Visible-reply limit per group index. getChildCount or getTypeChild fill it lazily with
	 * MAX_CHILD_SIZE, addThreads raises it, and noMore sets it to -1, which drops the more row and
	 * shows every reply.
	 */
	@SuppressLint("UseSparseArrays") private SparseArray<Integer> maxChildComments = new SparseArray<>();
	/**
	 * Together with needSecondary, decides what a row tap does: it opens CommentFragment for the
	 * thread only when needSecondary is true and isSecondary is false, and otherwise it starts a
	 * reply.
	 */
	private boolean isSecondary = false;
	private boolean needSecondary = true;
	/**
	 * Index into commentList of the newest comment, or -1 when there is none; getLatest reads it.
	 */
	private int latestPosition = -1;
	/**
	 * When positive, caps how many groups getGroupCount reports; zero or less shows all groups.
	 */
	private int maxCount;
	private static final String TAG = "CommentsView";
	private Context context;
	private List<NewsCommentItem> commentList = new ArrayList<>();
	private NewsItem newsItem;
	/**
	 * Number of hot comments at the head of commentList; addComment and non-hot pages with moreHot
	 * insert right after them.
	 */
	private int hotCommentCount = 0;
	/**
	 * When true, getChildCount returns 0, reply buttons are hidden in holders created afterwards,
	 * and row taps never start a reply.
	 */
	private boolean noReply = false;
	private static final int MAX_CHILD_SIZE = 3;
	private CommentsView.OnReplyActionListener mOnReplyActionListener;
	private RecyclerView recyclerView;
	private CommentsLikeManager likeManager;

	CommentListAdapter(Context context, RecyclerView recyclerView) {
		this.context = context;
		this.recyclerView = recyclerView;
		likeManager = new CommentsLikeManager(context);
	}

	List<NewsCommentItem> getCommentList() {
		return commentList;
	}

	void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	void setSecondary(boolean isSecondary) {
		this.isSecondary = isSecondary;
	}

	void needSecondary(boolean needSecondary) {
		this.needSecondary = needSecondary;
	}

	void setNoReply(boolean noReply) {
		this.noReply = noReply;
	}

	void setOnReplyActionListener(CommentsView.OnReplyActionListener onReplyActionListener) {
		mOnReplyActionListener = onReplyActionListener;
	}

	void setNewsItem(NewsItem item) {
		newsItem = item;
	}

	/**
	 * Linear scan for the largest createdTime; the strict comparison keeps the first of equal
	 * times. Example: times 5, 9, 9 give index 1, and an empty list gives -1.
	 */
	private int getLatestPosition(List<NewsCommentItem> comments) {
		long createTime = -1;
		int position = -1;
		for (int i = 0; i < comments.size(); i++) {
			NewsCommentItem item = comments.get(i);
			if (item.getCreatedTime() > createTime) {
				position = i;
				createTime = item.getCreatedTime();
			}
		}
		return position;
	}

	/**
	 * Replaces the whole list with a single comment, which becomes the latest.
	 */
	void addTop(NewsCommentItem newsCommentItem) {
		commentList.clear();
		latestPosition = 0;
		commentList.add(newsCommentItem);
		notifyDataSetChanged();
	}

	/**
	 * Adds one NewsCommentBean page. With hotFirst, the hot list goes before the normal data and
	 * hotCommentCount is reset to its size. Without moreHot, the page goes to the end. With
	 * moreHot and not hotFirst, it is inserted right after the existing hot comments; with 2 hot
	 * comments and 3 new ones, the new ones land at indices 2 to 4.
	 */
	void addData(boolean hotFirst, boolean moreHot, NewsCommentBean array) {
		final List<NewsCommentItem> comments = new ArrayList<>();
		if (hotFirst) {
			final List<NewsCommentItem> hot = array.getHotData();
			hotCommentCount = hot.size();
			Log.d(TAG, "hot comment count: " + hotCommentCount);
			comments.addAll(hot);
		}
		comments.addAll(array.getData());
		if (!moreHot) {
			// start is read before the insert, so the notified range covers exactly the new rows
			// as the base class counts them.
			int start = getDataListCount();
			commentList.addAll(commentList.size(), comments);
			notifyItemRangeInserted(start, getDataListCount() - start);
		} else {
			if (hotFirst) {
				commentList.addAll(comments);
			} else {
				commentList.addAll(hotCommentCount, comments);
			}
			notifyItemRangeInserted(hotCommentCount, comments.size());
		}
		// a position in commentList, which getLatest reads
		latestPosition = getLatestPosition(commentList);

		// Scrolls back to the top after every page.
		recyclerView.scrollToPosition(0);
	}

	/**
	 * Index of the first locally posted reply (isRecentlyComment), or -1 when there is none.
	 */
	private int getFirstRecentComment(List<NewsCommentItem> threads) {
		int index = 0;
		for (NewsCommentItem thread : threads) {
			if (thread.isRecentlyComment) {
				return index;
			}
			index++;
		}
		return -1;
	}

	/**
	 * Merges a fetched page of replies into a group. Locally posted replies are removed first. The
	 * page is then inserted where the first of them sat, or appended when that index is 0 or none
	 * exists. position is the adapter position of the more row where the new rows appear.
	 */
	private void addThreads(int position, int group, List<NewsCommentItem> threads) {
		List<NewsCommentItem> existThreads = commentList.get(group).getAllThreads();
		// Taken before removal; every removed item sits at or after this index, so it still marks
		// the same slot afterwards.
		int insertedPosition = getFirstRecentComment(existThreads);
		Iterator<NewsCommentItem> iterator = existThreads.iterator();
		while (iterator.hasNext()) {
			NewsCommentItem comment = iterator.next();
			if (comment.isRecentlyComment) {
				iterator.remove();
			}
		}
		// Unboxing assumes getChildCount or getTypeChild has already stored this group's limit.
		int oldSize = maxChildComments.get(group);
		if (insertedPosition > 0) {
			commentList.get(group).getAllThreads().addAll(insertedPosition, threads);
		} else {
			commentList.get(group).getAllThreads().addAll(threads);
		}
		// The limit grows by the page size so all fetched replies show; a limit of 3 and a page of
		// 5 gives 8.
		maxChildComments.put(group, oldSize + threads.size());
		Log.d(TAG, "addThreads: " + oldSize + ", " + threads.size());
		notifyItemRangeInserted(position, threads.size());
	}

	int getCommentListSize() {
		return commentList.size();
	}

	@Override
	public int getGroupCount() {
		Log.d(TAG, "getGroupCount: " + (commentList == null ? 0 : commentList.size()));
		if (commentList == null || commentList.size() == 0) return 0;
		// Example: maxCount 3 with 10 comments reports 3 groups.
		return maxCount > 0 ? Math.min(maxCount, commentList.size()) : commentList.size();
	}

	@Override
	public BaseGroupViewHolder onCreateGroupViewHolder(ViewGroup viewGroup, int viewType) {
		Log.d(TAG, "onCreateGroupViewHolder: " + viewType);
		View v = LayoutInflater.from(context).inflate(
				R.layout.news_comment_item_layout, viewGroup, false);
		return new CommentViewHolder(v);
	}

	/**
	 * Returns null only for the index one past the end; any other out-of-range index throws from
	 * List.get.
	 */
	NewsCommentItem getGroup(int group) {
		if (group == commentList.size()) return null;
		return commentList.get(group);
	}

	private NewsCommentItem getChild(int group, int child) {
		NewsCommentItem item = commentList.get(group).getThreadAt(child);
		Log.d(TAG, "getChild: " + group + ", " + child + ":" + item.getContent());
		return item;
	}

	@Override
	public void onGroupBindViewHolder(BaseGroupViewHolder holder, int position, int group) {
		Log.d(TAG, "onGroupBindViewHolder: " + group + ", " + holder.getClass().getSimpleName());
		holder.bindData(position, group, -1);
	}

	/**
	 * The row whose index equals the limit is the more row, and it appears only once the group has
	 * at least that many replies. With limit 3 and 5 replies, child 3 is TYPE_MORE. A limit of -1
	 * never matches, so every row is a reply.
	 */
	@Override
	protected int getTypeChild(int group, int child) {
		int size = getChildSize(group);
		Integer maxChild = maxChildComments.get(group);
		if (maxChild == null) {
			maxChild = MAX_CHILD_SIZE;
			maxChildComments.put(group, maxChild);
		}
		if (size >= maxChild && child == maxChild) return TYPE_MORE;
		return TYPE_COMMENT;
	}

	/**
	 * Once replies reach a non-negative limit, this returns the limit, plus one for the more row,
	 * plus one if a locally posted reply exists so that reply stays visible. With limit 3, 6
	 * replies and one recent reply, that is 5 rows. Exactly 3 replies with limit 3 still yields a
	 * more row. Below the limit, or after noMore, every reply is shown.
	 */
	@Override
	public int getChildCount(int group) {
		if (noReply) return 0;
		int size = getChildSize(group);
		Integer maxChild = maxChildComments.get(group);
		if (maxChild == null) {
			maxChild = MAX_CHILD_SIZE;
			maxChildComments.put(group, maxChild);
		}
		if (maxChild >= 0 && size >= maxChild) {
			return maxChild + 1 + (getLastRecentComment(getGroup(group).getAllThreads()) >= 0 ? 1 : 0);
		}
		return size;
	}

	/**
	 * Index of the last locally posted reply, or -1 when there is none.
	 */
	private int getLastRecentComment(List<NewsCommentItem> allThreads) {
		int i = 0;
		int result = -1;
		for (NewsCommentItem thread : allThreads) {
			if (thread.isRecentlyComment)
				result = i;
			i++;
		}
		return result;
	}

	private int getChildSize(int group) {
		NewsCommentItem parent = getGroup(group);
		return parent == null ? 0 : parent.getAllThreads().size();
	}

	@Override
	public BaseGroupViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE_MORE) {
			return new MoreViewHolder(LayoutInflater.from(context).inflate(
					R.layout.news_comment_more, parent, false));
		} else {
			View v = LayoutInflater.from(context).inflate(
					R.layout.news_comment_item_layout_small, parent, false);
			return new CommentViewHolder(v);
		}
	}

	/**
	 * When getChildCount added the extra row for a recent reply, that row is the last child and is
	 * bound to the reply's real index in getAllThreads instead of its row index; with 5 rows,
	 * child 4 is redirected this way.
	 */
	@Override
	public void onChildBindViewHolder(BaseGroupViewHolder holder, int position, int group, int child) {
		int size = getChildSize(group);
		int maxSize = maxChildComments.get(group);
		if (size >= maxSize) {
			int recentCommentPos = getLastRecentComment(getGroup(group).getAllThreads());
			if (recentCommentPos >= 0) {
				int l = getChildCount(group);
				if (child == l - 1) {
					child = recentCommentPos;
				}
			}
		}
		holder.bindData(position, group, child);
	}

	public NewsCommentItem getLatest() {
		return latestPosition < 0 ? null : commentList.get(latestPosition);
	}

	/**
	 * Appends a locally posted reply to the group whose top comment has commentId. It is marked
	 * recent so getChildCount keeps it visible past the limit and addThreads removes it on the
	 * next fetch. The id must belong to a loaded group, since a -1 lookup result would make get
	 * throw.
	 */
	void addCommentToThreads(long commentId, NewsCommentItem newsCommentItem) {
		newsCommentItem.isRecentlyComment = true;
		int group = findGroupByCommentId(commentId);
		commentList.get(group).getAllThreads().add(newsCommentItem);
		notifyDataSetChanged();
	}

	private int findGroupByCommentId(long commentId) {
		int index = 0;
		for (NewsCommentItem item : commentList) {
			if (item.getCommentId() == commentId) return index;
			index++;
		}
		return -1;
	}

	/**
	 * Inserts a new top-level comment right after the hot comments and makes it the latest. Limits
	 * keyed at or after that index move up by one so they stay with their comments; with 2 hot
	 * comments, the limit stored for group 2 moves to key 3.
	 */
	void addComment(NewsCommentItem newsCommentItem) {
		latestPosition = hotCommentCount;
		Log.d(TAG, "addComment: " + hotCommentCount);
		commentList.add(hotCommentCount, newsCommentItem);
		SparseArray<Integer> shifted = new SparseArray<>();
		for (int i = 0; i < maxChildComments.size(); i++) {
			int key = maxChildComments.keyAt(i);
			shifted.put(key >= hotCommentCount ? key + 1 : key, maxChildComments.valueAt(i));
		}
		maxChildComments = shifted;
		notifyDataSetChanged();
	}

	/**
	 * Sets the group's limit to -1 so getChildCount shows every reply with no more row, then
	 * removes the more row at position.
	 */
	public void noMore(int position, int group) {
		maxChildComments.put(group, -1);
		notifyItemRemoved(position);
	}

	public void removeAll() {
		commentList.clear();
	}

	private class CommentViewHolder extends BaseGroupViewHolder {
		View line;
		ImageView cmntHeadImageView;
		TextView cmntTLTv;
		TextView cmntUserNickTv;
		TextView cmntContentTv;
		View likeBtn;
		View replyBtn;
		TextView likeNumberTv;
		ImageView likeIcon;

		/**
		 * replyBtn is hidden according to noReply at creation, so changing noReply later does not
		 * affect holders already created.
		 */
		CommentViewHolder(View itemView) {
			super(itemView);
			line = itemView.findViewById(R.id.news_comment_line);
			cmntHeadImageView = (ImageView) itemView.findViewById(R.id.news_comment_headimg);
			cmntTLTv = (TextView) itemView
					.findViewById(R.id.news_comment_time_and_location);
			cmntUserNickTv = (TextView) itemView
					.findViewById(R.id.news_comment_username);
			cmntContentTv = (TextView) itemView
					.findViewById(R.id.news_comment_comment_content);
			likeBtn = itemView.findViewById(R.id.news_comment_like_btn);
			replyBtn = itemView.findViewById(R.id.news_comment_reply);
			if (noReply) {
				replyBtn.setVisibility(View.GONE);
			}
			likeNumberTv = (TextView) itemView
					.findViewById(R.id.news_comment_like_number);
			likeIcon = (ImageView) itemView
					.findViewById(R.id.news_comment_like_icon);
		}

		/**
		 * Finds, within the same group, the nickname of the reply this one answers. It returns an
		 * empty string when the reply answers the top comment itself or the target is not loaded,
		 * so no @ prefix is shown.
		 */
		private String getUserNameFromCommentId(int group, long replyComId) {
			NewsCommentItem commentItem = getGroup(group);
			if (replyComId != commentItem.getCommentId()) {
				for (NewsCommentItem c : commentItem.getAllThreads()) {
					if (c.getCommentId() == replyComId) {
						return c.getUserNick();
					}
				}
			}
			return "";
		}

		@Override
		public void bindData(int position, int group, int child) {
			// A negative child marks a group row; only group rows touch the divider, which is
			// hidden at position 0 and shown elsewhere.
			if (child < 0) {
				if (position == 0) {
					line.setVisibility(View.GONE);
				} else {
					line.setVisibility(View.VISIBLE);
				}
			}

			String reply = "";
			NewsCommentItem item;
			if (child >= 0) {
				item = getChild(group, child);
				long replyId = item.getReplyComId();
				reply = getUserNameFromCommentId(group, replyId);
			} else {
				item = getGroup(group);
			}
			if (StringUtils.isEmpty(item.getUserImg())) {
				cmntHeadImageView.setImageResource(R.drawable.news_detail_comment_user_icon_placeholder);
			} else {
				ImageLoaderUtils.getInstance().displayImage(
						item.getUserImg(), cmntHeadImageView);
			}

			cmntUserNickTv.setText(item.getUserNick());					      //用户昵称
			cmntTLTv.setText(NewsUtils.getNewsDateDifference(context,
					item.getCreatedTime()));                              //发表时间
			String text = Utils.replaceHuanHang(item.getContent());       //评论内容
			// The @nickname prefix is built as HTML and rendered together with the content by
			// Html.fromHtml.
			if (!reply.isEmpty()) {
				text = "<font color=#40a4f5>@" + reply + "</font> " + text;
			}
			cmntContentTv.setText(Html.fromHtml(text));

			boolean liked = likeManager.isLiked(item.getCommentId());
			Log.d(TAG, group + ", " + child + ":" + item.getContent());
			int likeResId;
			if (liked) {
				likeResId = R.drawable.btn_comment_liked;  //已赞
			} else {
				likeResId = R.drawable.btn_comment_like;
			}
			likeIcon.setImageResource(likeResId);
			likeNumberTv.setText(item.getLikeNum() + "");

			// A new listener on every bind captures the current position, group and child. The
			// same listener serves the row, like and reply views, which are told apart by view id.
			CommentOnClickListener listener = new CommentOnClickListener(position, group, child);
			itemView.setOnClickListener(listener);
			likeBtn.setOnClickListener(listener);
			replyBtn.setOnClickListener(listener);

			if (AppConfigManager.isNightTheme()) {
				cmntUserNickTv.setTextColor(ContextCompat.getColor(context, R.color.night_new_list_item_title));
				cmntTLTv.setTextColor(ContextCompat.getColor(context, R.color.night_new_list_item_title));
				cmntContentTv.setTextColor(ContextCompat.getColor(context, R.color.night_new_list_item_title));
			} else {
				cmntUserNickTv.setTextColor(ContextCompat.getColor(context, R.color.news_detail_hc_timeandlocation));
				cmntTLTv.setTextColor(ContextCompat.getColor(context, R.color.news_detail_hc_timeandlocation));
				cmntContentTv.setTextColor(ContextCompat.getColor(context, R.color.black));
			}
		}
	}

	private class CommentOnClickListener implements View.OnClickListener {
		private boolean isGroup = false;
		private int position;
		private int group;
		private int child;

		CommentOnClickListener(int position, int group, int child) {
			this.position = position;
			this.group = group;
			this.child = child;
			isGroup = child < 0;
		}

		@Override
		public void onClick(final View v) {
			// The item is looked up again at click time from group and child rather than kept from
			// bind time.
			NewsCommentItem item;
			if (isGroup) {
				item = getGroup(group);
			} else {
				item = getChild(group, child);
			}
			switch (v.getId()) {
				case R.id.news_comment_like_btn: //赞
					if (!AccountManager.getInstance().isLogined()) {
						Toast.makeText(context,
								R.string.not_login, Toast.LENGTH_LONG).show();
						return;
					}
					// Disabled to stop repeat taps while the request is in flight; re-enabled once
					// the request returns or fails.
					v.setEnabled(false);
					// liked is read before the request and decides the direction of both the
					// request and the local update.
					final boolean liked = likeManager.isLiked(item.getCommentId());
					MASProvider.like(liked, item.getCommentId(), new Response.Listener<BaseResponse>() {
						@Override
						public void onResponse(BaseResponse response) {
							v.setEnabled(true);
							if (response != null) {
								// Only a positive status changes anything: the count moves by one,
								// CommentsLikeManager and the item's flag are flipped, an event is
								// posted, and the row is redrawn.
								if (response.status > 0) {
									if (liked) {
										Log.d(TAG, "dislike: " + item.getCommentId());
										item.setLikeNum(item.getLikeNum() - 1);
										likeManager.like(item.getCommentId(), false);
									} else {
										Log.d(TAG, "like: " + item.getCommentId());
										item.setLikeNum(item.getLikeNum() + 1);
										likeManager.like(item.getCommentId(), true);
									}
									item.setLiked(!liked);
									CommentStatusChangeEvent event = new CommentStatusChangeEvent(item);
									EventBusMgr.getInstance().post(event);
									notifyItemChanged(position);
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							v.setEnabled(true);
						}
					});
					break;
				case R.id.news_comment_reply: //回复
					if (mOnReplyActionListener != null) {
						mOnReplyActionListener.onReply(item);
					}
					break;
				// A row tap opens the thread in CommentFragment, using the parent thread for a
				// child, when secondary screens are wanted and this is not one; otherwise it
				// starts a reply unless replies are off.
				default:
					if (needSecondary && !isSecondary) {
						if (isGroup) {
							CommentFragment.show(context, newsItem, item);
						} else {
							CommentFragment.show(context, newsItem,
									item.getParent());
						}
					} else {
						if (!noReply && mOnReplyActionListener != null) {
							mOnReplyActionListener.onReply(item);
						}
					}
					break;
			}
		}
	}

	private class MoreViewHolder extends BaseGroupViewHolder {

		MoreViewHolder(View view) {
			super(view);
		}

		@Override
		public void bindData(final int position, final int group, int child) {
			// position and group are captured when the row is bound.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					NewsCommentItem commentItem = getGroup(group);
					loadMoreThreads(commentItem, position, group, v);
				}
			});
		}

		/**
		 * Disables the more row until the request ends and asks for the group's replies after
		 * lastModify. The page is sorted by NewsCommentItem's natural order and merged with
		 * addThreads. If there is no next page, the more row, now pushed down by the page size, is
		 * removed; a more row at 7 with 4 new replies gives noMore(11). An empty page removes the
		 * more row at its current position.
		 */
		private void loadMoreThreads(final NewsCommentItem commentItem, final int position, final int group, final View view) {
			view.setEnabled(false);
			long lastModify = 0;
			List<NewsCommentItem> threads = commentItem.getAllThreads();
			if (threads != null && threads.size() > 0) {
				lastModify = getLatestTime(threads);
			}
			MASProvider.getCommentThreads(commentItem.getCommentId(),
					lastModify, true, new Response.Listener<NewsCommentBean>() {
						@Override
						public void onResponse(NewsCommentBean response) {
							view.setEnabled(true);
							if (response.getStatus() > 0) {
								List<NewsCommentItem> threads = response.getData();
								if (threads != null && threads.size() > 0) {
									Collections.sort(threads);
									addThreads(position, group, threads);
									if (!response.hasNext()) {
										noMore(position + threads.size(), group);
									}
								} else {
									noMore(position, group);
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							view.setEnabled(true);
						}

					});
		}

		/**
		 * Newest createdTime among replies loaded from the server; locally posted ones are
		 * skipped, and 0 means there are none.
		 */
		private long getLatestTime(List<NewsCommentItem> threads) {
			long t = 0;
			for (NewsCommentItem thread : threads) {
				if (!thread.isRecentlyComment && thread.getCreatedTime() > t)
					t = thread.getCreatedTime();
			}
			return t;
		}
	}
}
