/*
 * Records a like or dislike on a program. For types 1, 2 and 3 the local counter is raised by one
 * before the matching helper is called for that type. A null argument or any other type changes
 * nothing.
 */
package com.star.yytv.model.dao;

import com.star.yytv.model.net.ProgBaseInfo;
import com.star.yytv.model.net.ProgColumnJsonHelper;
import com.star.yytv.model.net.ProgMovieJsonHelper;
import com.star.yytv.model.net.ProgseriesJsonHelper;

public class ProgBaseInfoDao {
	public void doGood(ProgBaseInfo progBaseInfo) {
		if (progBaseInfo != null) {
			switch (progBaseInfo.getType()) {
			case 1: // 电影
				progBaseInfo.setLike(progBaseInfo.getLike() + 1);
				ProgMovieJsonHelper.increaseLikeCount(progBaseInfo);
				break;
			case 2: // 电视剧
				progBaseInfo.setLike(progBaseInfo.getLike() + 1);
				ProgseriesJsonHelper.increaseLikeCount(progBaseInfo);
				break;
			case 3: // 栏目
				progBaseInfo.setLike(progBaseInfo.getLike() + 1);
				ProgColumnJsonHelper.increaseLikeCount(progBaseInfo);
				break;
			// Any other type leaves the counters untouched and sends nothing.
			default: {
			}
			}
		}
	}

	public void doBad(ProgBaseInfo progBaseInfo) {
		if (progBaseInfo != null) {
			switch (progBaseInfo.getType()) {
			case 1: // 电影
				progBaseInfo.setDislike(progBaseInfo.getDislike() + 1);
				ProgMovieJsonHelper.increaseDislikeCount(progBaseInfo);
				break;
			case 2: // 电视剧
				progBaseInfo.setDislike(progBaseInfo.getDislike() + 1);
				ProgseriesJsonHelper.increaseDislikeCount(progBaseInfo);
				break;
			case 3: // 栏目
				progBaseInfo.setDislike(progBaseInfo.getDislike() + 1);
				ProgColumnJsonHelper.increaseDislikeCount(progBaseInfo);
				break;
			default: {
			}
			}
		}
	}
}
