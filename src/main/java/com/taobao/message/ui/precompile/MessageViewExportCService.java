/*
 * Resolves thirty-six string keys to message view classes, and the return type makes each of them
 * extend IComponentized. Twenty-six keys start with "component.message.flowItem." and ten start
 * with "component.message.official.". The getClassByName switch answers a lookup on one instance.
 * The static preload passes each key, with the application from Env, to the shared ClassPool. The
 * static register puts each key with its class into that pool. The three lists carry the same keys
 * in the same order. A key must be spelled the same way in all three, since every path compares
 * whole strings.
 */
package com.taobao.message.ui.precompile;

import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.dynamic.ClassPool;
import com.taobao.message.container.dynamic.component.ExportComponentService;
import com.taobao.message.kit.util.Env;
import com.taobao.message.ui.messageflow.view.extend.audio.AudioMessageView;
import com.taobao.message.ui.messageflow.view.extend.custom.lastviewhint.LastViewHintMessageView;
import com.taobao.message.ui.messageflow.view.extend.custom.loading.LoadingMessageView;
import com.taobao.message.ui.messageflow.view.extend.custom.redpackagehint.RedpackageHintMessageView;
import com.taobao.message.ui.messageflow.view.extend.custom.videovoicechathint.VideoHintMessageView;
import com.taobao.message.ui.messageflow.view.extend.custom.videovoicechathint.VoiceHintMessageView;
import com.taobao.message.ui.messageflow.view.extend.degrade.DegradeMessageView;
import com.taobao.message.ui.messageflow.view.extend.dynamic.DynamicMessageView;
import com.taobao.message.ui.messageflow.view.extend.filetransfer.FileMessageView;
import com.taobao.message.ui.messageflow.view.extend.geo.GeoMessageView;
import com.taobao.message.ui.messageflow.view.extend.image.ImageMessageView;
import com.taobao.message.ui.messageflow.view.extend.official.advertising.OfficialAdCardMessageView;
import com.taobao.message.ui.messageflow.view.extend.official.brand.OfficialBrandCardMessageView;
import com.taobao.message.ui.messageflow.view.extend.official.compat.cc.OfficialCompatCCCardMessageView;
import com.taobao.message.ui.messageflow.view.extend.official.compat.def.OfficialCompatDefCardMessageView;
import com.taobao.message.ui.messageflow.view.extend.official.feed.OfficialFeedCardMessageView;
import com.taobao.message.ui.messageflow.view.extend.official.normal.OfficialNormalCardMessageView;
import com.taobao.message.ui.messageflow.view.extend.official.onePlusN.OfficialOnePlusNCardMessageView;
import com.taobao.message.ui.messageflow.view.extend.official.single.OfficialSingleCardMessageView;
import com.taobao.message.ui.messageflow.view.extend.official.textcard.OfficialTextCardMessageView;
import com.taobao.message.ui.messageflow.view.extend.official.textfunccard.OfficialTextFuncCardMessageView;
import com.taobao.message.ui.messageflow.view.extend.specification.SepcificationA1MessageView;
import com.taobao.message.ui.messageflow.view.extend.specification.SepcificationA2MessageView;
import com.taobao.message.ui.messageflow.view.extend.specification.SepcificationB1MessageView;
import com.taobao.message.ui.messageflow.view.extend.specification.SepcificationB2MessageView;
import com.taobao.message.ui.messageflow.view.extend.specification.SepcificationC1MessageView;
import com.taobao.message.ui.messageflow.view.extend.specification.SepcificationD2MessageView;
import com.taobao.message.ui.messageflow.view.extend.specification.SepcificationH3MessageView;
import com.taobao.message.ui.messageflow.view.extend.specification.SpecificationC2MessageView;
import com.taobao.message.ui.messageflow.view.extend.specification.c3.SpecificationC3MessageView;
import com.taobao.message.ui.messageflow.view.extend.system.SystemMessageView;
import com.taobao.message.ui.messageflow.view.extend.template.TemplateMessageView;
import com.taobao.message.ui.messageflow.view.extend.text.QuoteTextMessageView;
import com.taobao.message.ui.messageflow.view.extend.text.TextMessageView;
import com.taobao.message.ui.messageflow.view.extend.unitcenter.UnitCenterMessageView;
import com.taobao.message.ui.messageflow.view.extend.video.VideoMessageView;

/**
 * Declares no fields; the mapping exists only as code in the three methods below.
 */
public class MessageViewExportCService extends ExportComponentService{
    public MessageViewExportCService(){
        super();
    }

    /**
     * Matches the whole key, case-sensitively: "component.message.flowItem.quoteText" returns
     * QuoteTextMessageView.class, but "component.message.flowItem.quotetext" returns null. A null
     * name throws NullPointerException, because a String switch calls hashCode on it before
     * comparing.
     */
    @Override
    public Class<? extends IComponentized> getClassByName(String name) {
        // Duplicate labels would not compile, so each of the thirty-six keys maps to one class
        // here. Because a string switch matches by equality, reordering the cases does not change
        // any result.
        switch (name){
            // The order of these cases is repeated in preload and register, so the three lists can
            // be compared side by side to spot a missing or extra key.
            case "component.message.flowItem.file":
                return FileMessageView.class;
            case "component.message.flowItem.unitcenter":
                return UnitCenterMessageView.class;
            case "component.message.flowItem.image":
                return ImageMessageView.class;
            case "component.message.flowItem.video":
                return VideoMessageView.class;
            case "component.message.flowItem.dynamic":
                return DynamicMessageView.class;
            case "component.message.flowItem.geo":
                return GeoMessageView.class;
            case "component.message.flowItem.system":
                return SystemMessageView.class;
            case "component.message.flowItem.audio":
                return AudioMessageView.class;
            // voicehint and videohint map to two classes from the same videovoicechathint package;
            // a slip between the two keys yields the other class rather than null.
            case "component.message.flowItem.voicehint":
                return VoiceHintMessageView.class;
            case "component.message.flowItem.videohint":
                return VideoHintMessageView.class;
            case "component.message.flowItem.redpackagehint":
                return RedpackageHintMessageView.class;
            case "component.message.flowItem.loading":
                return LoadingMessageView.class;
            case "component.message.flowItem.lastviewhint":
                return LastViewHintMessageView.class;
            case "component.message.flowItem.template":
                return TemplateMessageView.class;
            case "component.message.flowItem.degrade":
                return DegradeMessageView.class;
            // "text" matches only that exact string, never "quoteText" or any other key that
            // contains it.
            case "component.message.flowItem.text":
                return TextMessageView.class;
            case "component.message.flowItem.quoteText":
                return QuoteTextMessageView.class;
            // The nine "sep" keys take letter-and-digit suffixes and are not listed in
            // alphabetical order, so find a suffix by searching rather than by position.
            case "component.message.flowItem.sepA2":
                return SepcificationA2MessageView.class;
            // The class for sepC2 is SpecificationC2MessageView, whose prefix differs from the
            // classes for sepA2 and sepC1; the key alone does not tell which class-name prefix to
            // use, so copy it from the imports.
            case "component.message.flowItem.sepC2":
                return SpecificationC2MessageView.class;
            case "component.message.flowItem.sepC1":
                return SepcificationC1MessageView.class;
            case "component.message.flowItem.sepB1":
                return SepcificationB1MessageView.class;
            case "component.message.flowItem.sepD2":
                return SepcificationD2MessageView.class;
            case "component.message.flowItem.sepA1":
                return SepcificationA1MessageView.class;
            case "component.message.flowItem.sepB2":
                return SepcificationB2MessageView.class;
            // sepC3's class is imported from the c3 subpackage, unlike the other eight; moving
            // that class would only change the import, not this case.
            case "component.message.flowItem.sepC3":
                return SpecificationC3MessageView.class;
            case "component.message.flowItem.sepH3":
                return SepcificationH3MessageView.class;
            // Official card keys use dots between words, as in "one.plus.n"; those dots are just
            // characters in the key, since the switch compares the string whole.
            case "component.message.official.brand.card":
                return OfficialBrandCardMessageView.class;
            case "component.message.official.single.card":
                return OfficialSingleCardMessageView.class;
            // "component.message.official.text.func.card" and
            // "component.message.official.text.card" are distinct exact keys, so neither one can
            // match the other.
            case "component.message.official.text.func.card":
                return OfficialTextFuncCardMessageView.class;
            case "component.message.official.one.plus.n.card":
                return OfficialOnePlusNCardMessageView.class;
            case "component.message.official.text.card":
                return OfficialTextCardMessageView.class;
            case "component.message.official.feed.card":
                return OfficialFeedCardMessageView.class;
            case "component.message.official.ad.card":
                return OfficialAdCardMessageView.class;
            // The two compat keys map to classes from separate cc and def subpackages, as the
            // imports show.
            case "component.message.official.compat.cc.card":
                return OfficialCompatCCCardMessageView.class;
            case "component.message.official.compat.def.card":
                return OfficialCompatDefCardMessageView.class;
            case "component.message.official.normal.card":
                return OfficialNormalCardMessageView.class;
            // An unknown key yields null, not an exception, so a caller has to test the returned
            // class before using it.
            default:
                return null;
        }
    }

        /**
         * Static, so it needs no instance. It makes thirty-six calls in the switch's order and
         * fetches Env.getApplication() and ClassPool.instance() again for each one.
         */
        public static void preload(){

                // Passes only the key string; in this file, the class for each key is stated only
                // by the switch and by register.
                ClassPool.instance().preload(Env.getApplication(),"component.message.flowItem.file");

                ClassPool.instance().preload(Env.getApplication(),"component.message.flowItem.unitcenter");

                ClassPool.instance().preload(Env.getApplication(),"component.message.flowItem.image");

                ClassPool.instance().preload(Env.getApplication(),"component.message.flowItem.video");

                ClassPool.instance().preload(Env.getApplication(),"component.message.flowItem.dynamic");

                ClassPool.instance().preload(Env.getApplication(),"component.message.flowItem.geo");

                ClassPool.instance().preload(Env.getApplication(),"component.message.flowItem.system");

                ClassPool.instance().preload(Env.getApplication(),"component.message.flowItem.audio");

                ClassPool.instance().preload(Env.getApplication(),"component.message.flowItem.voicehint");

                ClassPool.instance().preload(Env.getApplication(),"component.message.flowItem.videohint");

                ClassPool.instance().preload(Env.getApplication(),"component.message.flowItem.redpackagehint");

                ClassPool.instance().preload(Env.getApplication(),"component.message.flowItem.loading");

                ClassPool.instance().preload(Env.getApplication(),"component.message.flowItem.lastviewhint");

                ClassPool.instance().preload(Env.getApplication(),"component.message.flowItem.template");

                ClassPool.instance().preload(Env.getApplication(),"component.message.flowItem.degrade");

                ClassPool.instance().preload(Env.getApplication(),"component.message.flowItem.text");

                ClassPool.instance().preload(Env.getApplication(),"component.message.flowItem.quoteText");

                // The nine sep keys follow the switch's order here, from sepA2 to sepH3, so a diff
                // against the switch lines up one to one.
                ClassPool.instance().preload(Env.getApplication(),"component.message.flowItem.sepA2");

                ClassPool.instance().preload(Env.getApplication(),"component.message.flowItem.sepC2");

                ClassPool.instance().preload(Env.getApplication(),"component.message.flowItem.sepC1");

                ClassPool.instance().preload(Env.getApplication(),"component.message.flowItem.sepB1");

                ClassPool.instance().preload(Env.getApplication(),"component.message.flowItem.sepD2");

                ClassPool.instance().preload(Env.getApplication(),"component.message.flowItem.sepA1");

                ClassPool.instance().preload(Env.getApplication(),"component.message.flowItem.sepB2");

                ClassPool.instance().preload(Env.getApplication(),"component.message.flowItem.sepC3");

                ClassPool.instance().preload(Env.getApplication(),"component.message.flowItem.sepH3");

                // The ten official card keys start here. A single differing character from the
                // switch would send a key that nothing in this file maps.
                ClassPool.instance().preload(Env.getApplication(),"component.message.official.brand.card");

                ClassPool.instance().preload(Env.getApplication(),"component.message.official.single.card");

                ClassPool.instance().preload(Env.getApplication(),"component.message.official.text.func.card");

                ClassPool.instance().preload(Env.getApplication(),"component.message.official.one.plus.n.card");

                ClassPool.instance().preload(Env.getApplication(),"component.message.official.text.card");

                ClassPool.instance().preload(Env.getApplication(),"component.message.official.feed.card");

                ClassPool.instance().preload(Env.getApplication(),"component.message.official.ad.card");

                ClassPool.instance().preload(Env.getApplication(),"component.message.official.compat.cc.card");

                ClassPool.instance().preload(Env.getApplication(),"component.message.official.compat.def.card");

                // Last of the thirty-six preload calls; a new key belongs here as well as in the
                // switch and in register.
                ClassPool.instance().preload(Env.getApplication(),"component.message.official.normal.card");

        }
        /**
         * Puts each of the thirty-six key-class pairs into ClassPool directly, not via
         * getClassByName; the compiler does not check that these pairs agree with the switch.
         */
        public static void register(){

                // Each put takes a class literal, which the compiler resolves, so removing a view
                // class breaks the build here and in the switch alike.
                ClassPool.instance().put("component.message.flowItem.file", FileMessageView.class);

                ClassPool.instance().put("component.message.flowItem.unitcenter", UnitCenterMessageView.class);

                ClassPool.instance().put("component.message.flowItem.image", ImageMessageView.class);

                ClassPool.instance().put("component.message.flowItem.video", VideoMessageView.class);

                ClassPool.instance().put("component.message.flowItem.dynamic", DynamicMessageView.class);

                ClassPool.instance().put("component.message.flowItem.geo", GeoMessageView.class);

                ClassPool.instance().put("component.message.flowItem.system", SystemMessageView.class);

                ClassPool.instance().put("component.message.flowItem.audio", AudioMessageView.class);

                ClassPool.instance().put("component.message.flowItem.voicehint", VoiceHintMessageView.class);

                ClassPool.instance().put("component.message.flowItem.videohint", VideoHintMessageView.class);

                ClassPool.instance().put("component.message.flowItem.redpackagehint", RedpackageHintMessageView.class);

                ClassPool.instance().put("component.message.flowItem.loading", LoadingMessageView.class);

                ClassPool.instance().put("component.message.flowItem.lastviewhint", LastViewHintMessageView.class);

                ClassPool.instance().put("component.message.flowItem.template", TemplateMessageView.class);

                ClassPool.instance().put("component.message.flowItem.degrade", DegradeMessageView.class);

                ClassPool.instance().put("component.message.flowItem.text", TextMessageView.class);

                ClassPool.instance().put("component.message.flowItem.quoteText", QuoteTextMessageView.class);

                // The nine sep pairs start here, and each must name the same class as its case in
                // the switch, for example sepC2 with SpecificationC2MessageView in both places.
                ClassPool.instance().put("component.message.flowItem.sepA2", SepcificationA2MessageView.class);

                ClassPool.instance().put("component.message.flowItem.sepC2", SpecificationC2MessageView.class);

                ClassPool.instance().put("component.message.flowItem.sepC1", SepcificationC1MessageView.class);

                ClassPool.instance().put("component.message.flowItem.sepB1", SepcificationB1MessageView.class);

                ClassPool.instance().put("component.message.flowItem.sepD2", SepcificationD2MessageView.class);

                ClassPool.instance().put("component.message.flowItem.sepA1", SepcificationA1MessageView.class);

                ClassPool.instance().put("component.message.flowItem.sepB2", SepcificationB2MessageView.class);

                // Puts the c3-subpackage class for sepC3, the same class that the switch returns
                // for that key.
                ClassPool.instance().put("component.message.flowItem.sepC3", SpecificationC3MessageView.class);

                ClassPool.instance().put("component.message.flowItem.sepH3", SepcificationH3MessageView.class);

                // The ten official card pairs start here, in the same order and with the same
                // spellings as in the switch and preload.
                ClassPool.instance().put("component.message.official.brand.card", OfficialBrandCardMessageView.class);

                ClassPool.instance().put("component.message.official.single.card", OfficialSingleCardMessageView.class);

                ClassPool.instance().put("component.message.official.text.func.card", OfficialTextFuncCardMessageView.class);

                ClassPool.instance().put("component.message.official.one.plus.n.card", OfficialOnePlusNCardMessageView.class);

                ClassPool.instance().put("component.message.official.text.card", OfficialTextCardMessageView.class);

                ClassPool.instance().put("component.message.official.feed.card", OfficialFeedCardMessageView.class);

                ClassPool.instance().put("component.message.official.ad.card", OfficialAdCardMessageView.class);

                ClassPool.instance().put("component.message.official.compat.cc.card", OfficialCompatCCCardMessageView.class);

                ClassPool.instance().put("component.message.official.compat.def.card", OfficialCompatDefCardMessageView.class);

                // Last of the thirty-six pairs; a new view needs an import, a case, a preload call
                // and a put here, or the lists drift apart.
                ClassPool.instance().put("component.message.official.normal.card", OfficialNormalCardMessageView.class);

        }
        }
