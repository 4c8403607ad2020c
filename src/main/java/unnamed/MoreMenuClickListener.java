/*
 * Handles the more screen's menu entries by action code. Some entries start the withdraw, main or
 * add-fund screens, and one closes the screen. The rest hand MoreActivity.openMainWithAction a
 * command string, which is either a page address built from siteUrl with a "url:" prefix or a bare
 * refresh or full_refresh word. siteUrl is read at click time, so the entries follow any change
 * the activity makes to it.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.branevik.app.AddFundActivity;
import com.branevik.app.MainActivity;
import com.branevik.app.MoreActivity;
import com.branevik.app.WithdrawActivity;

public final class MoreMenuClickListener implements View.OnClickListener {
    // Selects which menu entry onClick handles
    public final int action;
    public final MoreActivity activity;

    public MoreMenuClickListener(MoreActivity moreActivity, int i) {
        this.action = i;
        this.activity = moreActivity;
    }

    @Override
    public final void onClick(View view) {
        MoreActivity moreActivity = this.activity;
        switch (this.action) {
            case 0:
                moreActivity.finish();
                return;
            case 1:
                Intent intent = new Intent(moreActivity, WithdrawActivity.class);
                // The withdraw screen receives the base address under the same extra_site_url key
                // that the add-fund and more screens use.
                intent.putExtra("extra_site_url", moreActivity.siteUrl);
                moreActivity.startActivity(intent);
                return;
            case 2:
                Intent intent2 = new Intent(moreActivity, MainActivity.class);
                // Brings an existing main screen forward and drops the screens above it, then
                // finishes this screen as well.
                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                moreActivity.startActivity(intent2);
                moreActivity.finish();
                return;
            case 3:
                // Each page command is "url:" plus siteUrl plus a path that starts with a slash,
                // so a siteUrl without a trailing slash gets exactly one separator.
                moreActivity.openMainWithAction("url:" + moreActivity.siteUrl + "/wallet.php");
                return;
            case 4:
                moreActivity.openMainWithAction("url:" + moreActivity.siteUrl + "/delhi_betting_history_load_more.php");
                return;
            case 5:
                moreActivity.openMainWithAction("url:" + moreActivity.siteUrl + "/mumbai_betting_history_load_more.php");
                return;
            case 6:
                moreActivity.openMainWithAction("url:" + moreActivity.siteUrl + "/winning_history.php");
                return;
            case 7:
                moreActivity.openMainWithAction("url:" + moreActivity.siteUrl + "/commission_history.php");
                return;
            case 8:
                moreActivity.openMainWithAction("url:" + moreActivity.siteUrl + "/delhi_result_history_list.php");
                return;
            case 9:
                moreActivity.openMainWithAction("url:" + moreActivity.siteUrl + "/mumbai_result_history_list.php");
                return;
            case 10:
                // Cases 10 and 11 send bare command words that carry no address.
                moreActivity.openMainWithAction("refresh");
                return;
            case 11:
                moreActivity.openMainWithAction("full_refresh");
                return;
            default:
                // Codes 12 and above, and negative codes, open the add-fund screen with the site
                // address.
                Intent intent3 = new Intent(moreActivity, AddFundActivity.class);
                intent3.putExtra("extra_site_url", moreActivity.siteUrl);
                moreActivity.startActivity(intent3);
                return;
        }
    }
}
