package app.campus.client.core.listeners;

/**
 * Told the id of the notice the user picked.
 */
public interface NoticeSelectionListener {

    /**
     * The noticeId is the picked notice's getId(), which is an empty string by default.
     */
    void onNoticeSelected(String noticeId);
}
