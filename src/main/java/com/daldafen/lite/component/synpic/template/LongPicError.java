/*
 * Maps a LongPicBean to the first missing or invalid field it finds, or to null. parseLongpicBean
 * wraps the bean in a TemplateErrorManager, and its createError picks one ITemplateError for the
 * bean's template type. Each check's parse tests type-specific fields first. Every check except
 * Custom's then finishes with the inherited BaseTemplateError test of name, logo and link.
 * BaseTemplateError is an inner class of the manager, so every check reads the one bean that
 * manager holds. Each constant carries a numeric code, which code() returns.
 */
package com.daldafen.lite.component.synpic.template;

import android.text.TextUtils;

public enum LongPicError {
    JDYCPBFErrorCodeUnsupportedTemplate(3901),
    JDYCPBFErrorCodeMissingShopTitle(3902),
    JDYCPBFErrorCodeMissingShopAvatar(3903),
    JDYCPBFErrorCodeMissingProductDesc(3904),
    JDYCPBFErrorCodeMissingProductOriginalPrice(3905),
    JDYCPBFErrorCodeMissingProductPictures(3906),
    JDYCPBFErrorCodeMissingTBShortLink(3907),
    JDYCPBFErrorCodeBuildFailed(3908),
    JDYCPBFErrorCodeUploadFailed(3909),
    JDYCPBFErrorCodeBuildTimeout(3910),
    JDYCPBFErrorCodePicDownloadFailed(3911),
    JDYCPBFErrorCodeInvalidTemplate(3912),
    JDYCPBFErrorCodeMissingShopLevel(3913),
    JDYCPBFErrorCodeMissingShopCommentRate(3914),
    JDYCPBFErrorCodeMissingGroupProductDesc(3915),
    JDYCPBFErrorCodeMissingGroupProductOriginalPrice(3916),
    JDYCPBFErrorCodeMissingGroupProductPromotionPrice(3917),
    JDYCPBFErrorCodeMissingGroupEndTime(3918),
    JDYCPBFErrorCodeMissingGroupBoughtAmount(3919),
    JDYCPBFErrorCodeMissingGroupPeopleCount(3920),
    JDYCPBFErrorCodeMissingGroupProductPicture(3921),
    JDYCPBFErrorCodeMissingCoinAmount(3922),
    JDYCPBFErrorCodeMissingCoinProductPicture(3923),
    JDYCPBFErrorCodeMissingCoinOriginalPrice(3924),
    JDYCPBFErrorCodeMissingCoinPromotionPrice(3925),
    JDYCPBFErrorCodeMissingCoinDesc(3926),
    JDYCPBFErrorCodeMissingCustomUrl(3927)
    ;

    /**
     * Codes run from 3901 to 3927 in declaration order, one distinct value per constant.
     */
    private int code;

    LongPicError(int code) {
        this.code = code;
    }

    /**
     * Null has two meanings here: the type has no check, or every required field is present.
     */
    public static LongPicError parseLongpicBean(LongPicBean bean) {
        TemplateErrorManager.ITemplateError error = new TemplateErrorManager(bean).createError();
        if (error == null) {
            return null;
        }
        return error.parse();
    }

    public int code() {
        return code;
    }

    static class TemplateErrorManager {
        /**
         * Shared by every check this manager creates and read directly by them, so it must be set
         * before createError is called.
         */
        LongPicBean bean;

        public TemplateErrorManager(LongPicBean bean) {
            this.bean = bean;
        }

        /**
         * Types are compared by reference, and any type not listed yields null. YouHuiQuan gets
         * only the base check.
         */
        public ITemplateError createError() {
            if (bean.type == LongPicBean.TemplateType.BaoBei) {
                return baoBeiError();
            } else if (bean.type == LongPicBean.TemplateType.PingTuan) {
                return teamworkError();
            } else if (bean.type == LongPicBean.TemplateType.YouHuiQuan) {
                return baseError();
            } else if (bean.type == LongPicBean.TemplateType.DianPu) {
                return storeError();
            } else if (bean.type == LongPicBean.TemplateType.DACHU618) {
                return dachu618Error();
            } else if (bean.type == LongPicBean.TemplateType.TaoGold) {
                return taoGoldError();
            } else if (bean.type == LongPicBean.TemplateType.Custom) {
                return customError();
            } else {
                return null;
            }
        }

        /**
         * Not private: Dachu618TemplateError calls it to reuse the BaoBei rules. Each call returns
         * a new check.
         */
        final ITemplateError baoBeiError() {
            return new BaoBeiTemplateError(this);
        }

        private ITemplateError teamworkError() {
            return new TeamworkTemplateError(this);
        }

        private ITemplateError storeError() {
            return new StoreTemplateError(this);
        }

        private ITemplateError dachu618Error() {
            return new Dachu618TemplateError(this);
        }

        private ITemplateError taoGoldError() {
            return new TaoGoldTemplateError(this);
        }

        private ITemplateError customError() {
            return new CustomTemplateError(this);
        }

        /**
         * The anonymous subclass only delegates to the base parse, so it behaves exactly like
         * BaseTemplateError.
         */
        private ITemplateError baseError() {
            return new BaseTemplateError() {
                public LongPicError parse() {
                    return super.parse();
                }
            };
        }

        interface ITemplateError {
            LongPicError parse();
        }

        /**
         * Checks name, then logo, then link, returning the error for the first empty one. Most
         * typed checks call it last, so their own fields are reported first.
         */
        class BaseTemplateError implements ITemplateError {
            public LongPicError parse() {
                if (TextUtils.isEmpty(bean.name)) {
                    return JDYCPBFErrorCodeMissingShopTitle;
                }
                if (TextUtils.isEmpty(bean.logo)) {
                    return JDYCPBFErrorCodeMissingShopAvatar;
                }
                if (TextUtils.isEmpty(bean.link)) {
                    return JDYCPBFErrorCodeMissingTBShortLink;
                }
                return null;
            }
        }
    }
}
