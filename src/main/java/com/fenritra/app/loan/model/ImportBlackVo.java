/*
 * Parses an import result from JSON into a type, a product string and a list of card entries, then
 * lets callers split or trim that list. getImportBlackVo builds the object.
 * removeCardInfoByBankName, removeCardInfoByLoginEmail and extractEmailCard all change the same
 * mCardInfos list in place, so the order of calls changes what later calls see. extractEmailCard
 * moves entries that have only a login email into a new object and leaves bank entries here, and
 * getAllCards joins the remaining card strings for display.
 */
package com.fenritra.app.loan.model;

import com.fenritra.common.helper.JsonHelper;
import com.fenritra.common.util.CollectionUtil;
import com.fenritra.common.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ImportBlackVo {
    private int type;
    private String mProduct;
    private List<CardInfo> mCardInfos;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getmProduct() {
        return mProduct;
    }

    public void setmProduct(String mProduct) {
        this.mProduct = mProduct;
    }

    public List<CardInfo> getmCardInfos() {
        return mCardInfos;
    }

    public void setmCardInfos(List<CardInfo> mCardInfos) {
        this.mCardInfos = mCardInfos;
    }

    /**
     * Reads the cardInfo and cardInfo1 arrays into one list, bank entries first and each in array
     * order; a JSONException from a malformed first-array entry aborts the whole parse.
     */
    public static ImportBlackVo getImportBlackVo(String json) throws JSONException {
        ImportBlackVo importBlackVo = new ImportBlackVo();
        List<CardInfo> cardInfos = new ArrayList<>();

        int type = JsonHelper.getIntValue(json, "type");
        String product = JsonHelper.getStringValue(json, "product");
        JSONArray cardJsInfo = JsonHelper.getJsonArrayValue(json, "cardInfo");
        if (cardJsInfo != null) {
            for (int i = 0; i < cardJsInfo.length(); i++) {
                CardInfo info = new CardInfo();
                // getString throws JSONException when bank_name is absent, and the two lookups
                // below throw the same way for bank_code and bank_cards once a name is present.
                String bankName = cardJsInfo.getJSONObject(i).getString("bank_name");
                // Entries with an empty bank name are dropped before their other fields are read.
                if (StringUtil.isNotEmpty(bankName)) {
                    info.setBankeName(bankName);
                    info.setBankCode(cardJsInfo.getJSONObject(i).getString("bank_code"));
                    info.setBankCards(cardJsInfo.getJSONObject(i).getString("bank_cards"));
                    cardInfos.add(info);
                }
            }
        }
        // 第二组卡信息，含登录邮箱
        JSONArray cardJsInfo1 = JsonHelper.getJsonArrayValue(json, "cardInfo1");
        if (cardJsInfo1 != null) {
            for (int i = 0; i < cardJsInfo1.length(); i++) {
                CardInfo info = new CardInfo();
                // optString with an empty default means missing keys never throw here and every
                // entry in this array is kept, including ones whose only data is login_email;
                // isEmailCard depends on those empty defaults.
                info.setBankeName(cardJsInfo1.getJSONObject(i).optString("bank_name", ""));
                info.setBankCode(cardJsInfo1.getJSONObject(i).optString("bank_code", ""));
                info.setBankCards(cardJsInfo1.getJSONObject(i).optString("bank_cards", ""));
                info.setLoginEmail(cardJsInfo1.getJSONObject(i).optString("login_email", ""));
                cardInfos.add(info);
            }
        }

        importBlackVo.setType(type);
        importBlackVo.setmCardInfos(cardInfos);
        importBlackVo.setmProduct(product);

        return importBlackVo;
    }

    public static class CardInfo {
        private String bankCode;
        private String bankeName;
        private String bankCards;
        private String loginEmail;

        public String getBankCode() {
            return bankCode;
        }

        public void setBankCode(String bankCode) {
            this.bankCode = bankCode;
        }

        public String getBankeName() {
            return bankeName;
        }

        public void setBankeName(String bankeName) {
            this.bankeName = bankeName;
        }

        public String getBankCards() {
            return bankCards;
        }

        public void setBankCards(String bankCards) {
            this.bankCards = bankCards;
        }

        public String getLoginEmail() {
            return loginEmail;
        }

        public void setLoginEmail(String loginEmail) {
            this.loginEmail = loginEmail;
        }
    }

    /**
     * 根据银行名删除第一张匹配的卡
     * @param bankName
     * @return
     */
    public boolean removeCardInfoByBankName(String bankName){
        // bankName must be non-null or equals throws. Only the first match is removed.
        if (this.getmCardInfos() != null) {
            for (int i = 0; i < this.getmCardInfos().size(); i++) {
                if (bankName.equals(this.getmCardInfos().get(i).getBankeName())) {
                    // Removing by index inside the counting loop works only because the method
                    // returns at once.
                    mCardInfos.remove(i);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 根据登录邮箱删除邮箱卡
     * @param loginEmail
     * @return
     */
    public boolean removeCardInfoByLoginEmail(String loginEmail){
        boolean result = false;
        if (this.getmCardInfos() != null) {
            for (Iterator<CardInfo> i = this.getmCardInfos().iterator(); i.hasNext();) {
                if (loginEmail.equals(i.next().getLoginEmail())) {
                    i.remove();
                    // Unlike the bank-name removal, this loop keeps going, so every entry with the
                    // same login email is removed; loginEmail must be non-null.
                    result |= true;
                }
            }
        }
        return result;
    }

    /**
     * 提取邮箱卡Model
     */
    public ImportBlackVo extractEmailCard() {
        ImportBlackVo importMailBlackVo = new ImportBlackVo();
        importMailBlackVo.setType(this.getType());
        importMailBlackVo.setmProduct(this.getmProduct());
        if (CollectionUtil.isNotEmpty(mCardInfos)) {
            // The returned object shares these same CardInfo instances rather than copies.
            List<CardInfo> cardInfoList = new ArrayList<>();
            for (CardInfo cardInfo : mCardInfos) {
                if (isEmailCard(cardInfo)) {
                    cardInfoList.add(cardInfo);
                }
            }
            // If nothing matches, the new object's card list stays null rather than empty, and
            // this object's list is left untouched.
            if (CollectionUtil.isNotEmpty(cardInfoList)) {
                importMailBlackVo.setmCardInfos(cardInfoList);
                CollectionUtil.removeAll(mCardInfos, cardInfoList);
            }
        }
        return importMailBlackVo;
    }

    /**
     * 判断是否为邮箱卡：有登录邮箱且无银行名和银行码
     *
     * @param cardInfo
     * @return
     */
    private boolean isEmailCard(CardInfo cardInfo) {
        boolean result = false;
        if (cardInfo != null && StringUtil.isNotEmpty(cardInfo.getLoginEmail()) && StringUtil.isEmpty(cardInfo.getBankeName()) && StringUtil.isEmpty(cardInfo.getBankCode())) {
            result = true;
        }
        return result;
    }

    public String getAllCards() {
        String cards = "";
        if (CollectionUtil.isEmpty(mCardInfos)) {
            return cards;
        }
        // Each card string is appended with a trailing separator, and the last separator is
        // dropped afterwards; cards 6222 and 6228 give 6222、6228. A null bank_cards value shows up
        // as the text null.
        StringBuffer stringBuffer = new StringBuffer();
        for (CardInfo cardInfo : mCardInfos) {
            stringBuffer.append(cardInfo.getBankCards());
            stringBuffer.append("、");
        }
        stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        return stringBuffer.toString();
    }
}
