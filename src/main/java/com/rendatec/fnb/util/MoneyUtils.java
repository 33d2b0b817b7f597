/*
 * All money text goes through rounded, which turns a double into a BigDecimal at a given scale,
 * and text, which prints it without trailing zeros. The many formatX names are aliases of plain,
 * and the many permission names are aliases of hasPermission. Price precision, whole-amount
 * rounding and permissions read static state on SolsaTiaApplication, so results change when that
 * state changes. The rest are small helpers built on the system display metrics and font scale,
 * plus list copies and an IPv4 check.
 */
package com.rendatec.fnb.util;

import android.content.Context;
import android.content.res.Resources;
import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.model.entity.AccountVo;
import com.rendatec.fnb.model.entity.FoodFormatListVo;
import com.rendatec.fnb.model.entity.PermissionListVo;
import com.umeshop.umeserver.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Money formatting, permission checks and a few small view and list helpers.
 * <p>
 * Money is shown as a plain number with at most two decimals, rounded half up, without trailing
 * zeros or grouping ("12.5", "200", "-20"). Prices follow the shop's decimal setting: one decimal
 * when {@link SolsaTiaApplication#isSingleRetainOne} is set, whole numbers otherwise.
 */
public class MoneyUtils {
    /**
     * Decimals kept by plain and formatPaidAmount, whatever the shop's price setting.
     */
    private static final int MONEY_SCALE = 2;
    private static final Pattern IP_PATTERN = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    /**
     * One of many names for the same two-decimal text; none of them adds a currency sign or
     * grouping.
     */
    public static String formatMoney(double value) {
        return plain(value);
    }

    public static String formatAmount(double value) {
        return plain(value);
    }

    public static String format(double value) {
        return plain(value);
    }

    public static String formatPlain(double value) {
        return plain(value);
    }

    public static String formatNumber(double value) {
        return plain(value);
    }

    public static String formatDecimal(double value) {
        return plain(value);
    }

    public static String formatPercent(double value) {
        return plain(value);
    }

    public static String formatCost(double value) {
        return plain(value);
    }

    public static String formatServiceCost(double value) {
        return plain(value);
    }

    public static String formatTotal(double value) {
        return plain(value);
    }

    public static String formatCurrency(double value) {
        return plain(value);
    }

    public static String formatDiscountAmount(double value) {
        return plain(value);
    }

    public static String formatPayAmount(double value) {
        return plain(value);
    }

    public static String formatInputAmount(double value) {
        return plain(value);
    }

    /**
     * The amount rounded half up to two decimals.
     */
    public static double formatPaidAmount(double value) {
        // Example: 2.675 gives 2.68, because rounding starts from the decimal text "2.675" and not
        // from the binary value just below it.
        return rounded(value, MONEY_SCALE, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Whole number, rounded half up ("12.5" gives "13").
     */
    public static String formatInteger(double value) {
        // HALF_UP moves halves away from zero, so -12.5 gives "-13".
        return text(rounded(value, 0, RoundingMode.HALF_UP));
    }

    /**
     * A price at the shop's price precision.
     */
    public static String formatPrice(double value) {
        // Example: 12.45 gives "12.5" with one-decimal prices and "12" otherwise.
        return text(rounded(value, priceScale(), RoundingMode.HALF_UP));
    }

    /**
     * A surcharge with its sign: "+" for zero and up, "-" before the size of a negative one.
     */
    public static String formatAdjustPrice(double value) {
        // The sign is taken first and only the size is formatted, so -12.5 with whole-number
        // prices gives "-13" rather than "--13"; -0.0 counts as zero and gives "+0".
        return (value >= 0 ? "+" : "-") + formatPrice(Math.abs(value));
    }

    /**
     * Rounds half up to the shop's price precision.
     */
    public static double roundPrice(double value) {
        // Same rounding as formatPrice but kept as a double for further arithmetic; roundMoney and
        // round are aliases of it.
        return rounded(value, priceScale(), RoundingMode.HALF_UP).doubleValue();
    }

    public static double roundMoney(double value) {
        return roundPrice(value);
    }

    public static double round(double value) {
        return roundPrice(value);
    }

    /**
     * The amount as a whole number, the way totals are settled: with one-decimal prices the
     * decimal is dropped when {@link SolsaTiaApplication#isTotalAbandon} is set and rounded half
     * up otherwise.
     */
    public static double toWholeAmount(double value) {
        // Truncation needs both flags, so with whole-number prices isTotalAbandon has no effect.
        // With both set, 12.7 gives 12 and -12.7 gives -12, since DOWN moves toward zero;
        // otherwise 12.7 gives 13.
        RoundingMode mode = SolsaTiaApplication.isSingleRetainOne && SolsaTiaApplication.isTotalAbandon
                ? RoundingMode.DOWN : RoundingMode.HALF_UP;
        return rounded(value, 0, mode).doubleValue();
    }

    private static int priceScale() {
        // One decimal or none; no setting gives two.
        return SolsaTiaApplication.isSingleRetainOne ? 1 : 0;
    }

    private static String plain(double value) {
        return text(rounded(value, MONEY_SCALE, RoundingMode.HALF_UP));
    }

    private static BigDecimal rounded(double value, int scale, RoundingMode mode) {
        // NaN and infinities become zero here, since BigDecimal cannot hold them.
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return BigDecimal.ZERO;
        }
        // Double.toString gives the shortest decimal text that reads back as the same double, so
        // 0.1 is rounded as 0.1 and not as its long binary expansion.
        return new BigDecimal(Double.toString(value)).setScale(scale, mode);
    }

    private static String text(BigDecimal value) {
        // Zero is answered directly, so 0.00 and -0.0 both print "0". Other values drop trailing
        // zeros and print without an exponent: 200.00 strips to 2E+2, and toPlainString turns that
        // back into "200".
        return value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
    }

    /**
     * Checks a permission code. Codes starting with "FNB_" are the user's role permissions
     * (SolsaTiaApplication.getAccount().permissions); every other code (MODULE_, ORDER_,
     * REPORT_, APP_...) is a permission of the shop's package, from the "apppermission" list,
     * and is always granted while SolsaTiaApplication.notPermission is set.
     */
    public static boolean hasPermission(String code) {
        // Blank is denied before notPermission is read, so it stays false even while every package
        // permission is granted.
        if (StringParseUtils.isBlank(code)) {
            return false;
        }
        // The prefix check is case-sensitive: "fnb_x" is looked up as a package permission.
        return code.startsWith("FNB_") ? hasRolePermission(code) : hasPackagePermission(code);
    }

    public static boolean hasAppPermission(String code) {
        return hasPermission(code);
    }

    public static boolean checkPermission(String code) {
        return hasPermission(code);
    }

    public static boolean hasModulePermission(String code) {
        return hasPermission(code);
    }

    public static boolean isModuleEnabled(String code) {
        return hasPermission(code);
    }

    public static boolean isModuleOpen(String code) {
        return hasPermission(code);
    }

    public static boolean isFlagEnabled(String code) {
        return hasPermission(code);
    }

    public static boolean hasFeature(String code) {
        return hasPermission(code);
    }

    public static boolean isFeatureEnabled(String code) {
        return hasPermission(code);
    }

    public static boolean isSettingEnabled(String code) {
        return hasPermission(code);
    }

    public static boolean isSwitchOn(String code) {
        return hasPermission(code);
    }

    private static boolean hasPackagePermission(String code) {
        if (SolsaTiaApplication.notPermission) {
            return true;
        }
        // Exact string match against the shop's list; a null list denies every code.
        List<String> codes = SolsaTiaApplication.permissions;
        return codes != null && codes.contains(code);
    }

    private static boolean hasRolePermission(String code) {
        AccountVo user = SolsaTiaApplication.getAccount();
        // Without an account or its permission data, every role code is denied.
        if (user == null || user.permissions == null || user.permissions.data == null) {
            return false;
        }
        for (PermissionListVo.DataBean permission : user.permissions.data) {
            // Null entries are skipped, and one matching permissionCode is enough.
            if (permission != null && code.equals(permission.permissionCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The table code as shown: the take-away table reads as the app's take-away label
     * (R.string.at_room_bring_out) in the current language, any other code as it is, null as "".
     */
    public static String formatTableCode(String tableCode, Context context) {
        if (tableCode == null) {
            return "";
        }
        // context is used only for the take-away case, so other codes never touch it.
        return SolsaTiaApplication.isTogoTable(tableCode) ? context.getString(R.string.at_room_bring_out) : tableCode;
    }

    public static String formatTableName(String tableCode, Context context) {
        return formatTableCode(tableCode, context);
    }

    public static String getTableName(String tableCode, Context context) {
        return formatTableCode(tableCode, context);
    }

    public static String resolveTableCode(String tableCode, Context context) {
        return formatTableCode(tableCode, context);
    }

    public static float dpToPx(float dp) {
        // Uses the system resources, not an activity's, so the result follows the device's default
        // display.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    public static float spToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }

    public static float sp2px(float sp) {
        return spToPx(sp);
    }

    /**
     * A text size in sp that shows at the same pixel size whatever the system font scale, for
     * TextView.setTextSize(float).
     */
    public static float toPx(float sp) {
        // Example: at font scale 1.3, 13sp becomes 10sp, which TextView scales back up to the size
        // 13sp has at scale 1.
        return sp / fontScale();
    }

    public static float scaleTextSize(float sp) {
        return toPx(sp);
    }

    public static float toTextSize(float sp) {
        return toPx(sp);
    }

    /**
     * The size in dp of an icon that matches text of the given size in sp, so it follows the
     * system font scale.
     */
    public static float scale(float size) {
        // Example: at font scale 1.3, an icon for 20sp text gets 26dp.
        return size * fontScale();
    }

    public static float normalizeSize(float size) {
        return scale(size);
    }

    private static float fontScale() {
        float fontScale = Resources.getSystem().getConfiguration().fontScale;
        // A zero or negative scale is treated as 1, so toPx never divides by zero.
        return fontScale > 0 ? fontScale : 1f;
    }

    /**
     * Narrows the tab indicator by giving every tab a margin of marginDp on each side. Runs once
     * the tabs are laid out, so it can be called before they are added.
     */
    public static void adjustTabIndicator(final TabLayout tabLayout, final int marginDp) {
        if (tabLayout == null) {
            return;
        }
        // post puts the work on the view's message queue, so tabs added right after this call are
        // already in the strip when it runs.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // The tab strip is taken to be the TabLayout's first child; if there is no child
                // or it is not a ViewGroup, nothing changes.
                if (tabLayout.getChildCount() == 0 || !(tabLayout.getChildAt(0) instanceof ViewGroup)) {
                    return;
                }
                ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
                // Uses the system density, so a margin of 16 at density 2 gives 32 px on each
                // side.
                int margin = Math.round(dpToPx(marginDp));
                for (int i = 0; i < strip.getChildCount(); i++) {
                    View tab = strip.getChildAt(i);
                    if (tab.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
                        params.leftMargin = margin;
                        params.rightMargin = margin;
                        tab.setLayoutParams(params);
                    }
                }
                // A single layout request for the strip after all the margins are set.
                strip.requestLayout();
            }
        });
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    /**
     * A new list holding the same chunks, so the source can be cleared while the copy is sent.
     */
    public static List<byte[]> copyChunks(List<byte[]> chunks) {
        // Only the list is new; the byte arrays are shared, so changing bytes inside a chunk shows
        // in both lists. A null source gives an empty list.
        return chunks == null ? new ArrayList<byte[]>() : new ArrayList<>(chunks);
    }

    /**
     * A new list of copies of the tastes, so selections made on one never show on the other.
     */
    public static List<FoodFormatListVo.FormatTypeItemBean> copyList(List<FoodFormatListVo.FormatTypeItemBean> tastes) {
        List<FoodFormatListVo.FormatTypeItemBean> copy = new ArrayList<>();
        if (tastes != null) {
            for (FoodFormatListVo.FormatTypeItemBean taste : tastes) {
                // A null entry stays null at the same index of the copy, so positions match the
                // source.
                copy.add(taste == null ? null : taste.clone());
            }
        }
        return copy;
    }

    /**
     * True for a dotted IPv4 address such as "192.168.1.100".
     */
    public static boolean isValidIp(String ip) {
        return ip != null && IP_PATTERN.matcher(ip.trim()).matches();
    }
}
