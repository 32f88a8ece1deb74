/*
 * Decides what a profile item shows while a change is being reviewed, and returns the choice as an
 * AuditResult holding content and a state code. Text items compare the approved value with the
 * pending one. Videos compare id sets.
 */
package com.lanterel.fastcall.utils;

import android.text.TextUtils;

import com.lanterel.fastcall.bean.AuditResult;
import com.lanterel.fastcall.model.Video;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 资料项的审核显示：有待审核的新内容（User 的 v 开头字段）时显示新内容并标为审核中，
 * 否则退回显示已审核通过的内容
 */
public class FallbackUtils {
    // 无待审核内容
    public static final int AUDIT_STATE_NONE = 0;
    // 有内容在审核中
    public static final int AUDIT_STATE_AUDITING = 1;

    /**
     * @param content        审核通过的内容，如 user.getPhoto()
     * @param pendingContent 待审核的内容，如 user.getvPhoto()
     */
    public static AuditResult buildTextResult(String content, String pendingContent) {
        // A pending value is shown only when it is non-empty and differs from the approved one.
        // For example, approved "a.jpg" with pending "b.jpg" gives "b.jpg" and state 1, while
        // pending "a.jpg", "" or null gives "a.jpg" and state 0.
        if (!TextUtils.isEmpty(pendingContent) && !pendingContent.equals(content)) {
            return new AuditResult(pendingContent, AUDIT_STATE_AUDITING);
        }
        return new AuditResult(content, AUDIT_STATE_NONE);
    }

    /**
     * @param videos    资料里审核通过的视频，user.getVideos()
     * @param allVideos 自己上传的全部视频（含审核中的）
     * @return 有不在 videos 中的视频时为审核中
     */
    public static AuditResult buildVideoResult(List<Video> videos, List<Video> allVideos) {
        Set<String> passedIds = new HashSet<>();
        if (videos != null) {
            for (Video video : videos) {
                // Ids are compared as strings, so a null id becomes "null"; a null-id video in
                // allVideos matches one in videos.
                passedIds.add(String.valueOf(video.getId()));
            }
        }
        int state = AUDIT_STATE_NONE;
        if (allVideos != null) {
            for (Video video : allVideos) {
                // The first uploaded video missing from the approved set is enough. For example,
                // approved ids {1, 2} and uploaded ids {1, 2, 3} give state 1, and a null or empty
                // allVideos gives state 0.
                if (!passedIds.contains(String.valueOf(video.getId()))) {
                    state = AUDIT_STATE_AUDITING;
                    break;
                }
            }
        }
        // Video results carry no content, only the state.
        return new AuditResult(null, state);
    }
}
