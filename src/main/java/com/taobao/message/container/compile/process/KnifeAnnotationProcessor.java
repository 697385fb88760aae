package com.taobao.message.container.compile.process;

import com.taobao.message.container.annotation.annotaion.Component;
import com.taobao.message.container.annotation.annotaion.RxService;
import com.taobao.message.container.annotation.annotaion.Service;
import com.taobao.message.container.compile.util.TextUtil;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.Messager;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.PackageElement;
import javax.lang.model.element.TypeElement;
import javax.lang.model.type.TypeMirror;
import javax.tools.JavaFileObject;

/**
 * KnifeInject中用来注解字段的注解处理器
 * 收集 Component、Service、RxService 注解的字段数据，按所在类分组
 * 根据字段类型不同，分为Service字段、Component字段
 * Service字段分为普通Service字段以及Rx类型Service字段
 * Component字段分为可以assemble的以及普通Component
 * 根据该类的字段生成对应的 类名$$Binder 类
 */

@SupportedAnnotationTypes({
        "com.taobao.message.container.annotation.annotaion.Component",
        "com.taobao.message.container.annotation.annotaion.Module",
        "com.taobao.message.container.annotation.annotaion.Service",
        "com.taobao.message.container.annotation.annotaion.RxService"
})
public class KnifeAnnotationProcessor extends AbstractProcessor {

    private Map<String, List<FieldInfo>> mNote = new HashMap<>();

    private Messager mMessager;

    private final static int FIELD_COMPONENT = 0;
    private final static int FIELD_MODULE = 1;
    private final static int FIELD_SERVICE = 2;
    private final static int FIELD_RX_SERVICE = 3;

    @Override
    public SourceVersion getSupportedSourceVersion() {
        return SourceVersion.latest();
    }

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
        mMessager = processingEnv.getMessager();

        for (Element element : roundEnv.getElementsAnnotatedWith(Component.class)) {
            TypeMirror fieldTypeMirror = element.asType();
            String className = element.getEnclosingElement().asType().toString();
            FieldInfo fieldInfo = new FieldInfo();
            fieldInfo.fieldClassName = fieldTypeMirror.toString();
            fieldInfo.fieldName = element.getSimpleName().toString();
            fieldInfo.fieldType = FIELD_COMPONENT;
            fieldInfo.id = element.getAnnotation(Component.class).id();
            fieldInfo.assemble = element.getAnnotation(Component.class).assemble();
            fieldInfo.name = element.getAnnotation(Component.class).name();
            List<FieldInfo> infoList = mNote.get(className);
            if (infoList == null) {
                infoList = new ArrayList<>();
                mNote.put(className, infoList);
            }

            infoList.add(fieldInfo);
        }

        for (Element element : roundEnv.getElementsAnnotatedWith(Service.class)) {
            TypeMirror fieldTypeMirror = element.asType();
            String className = element.getEnclosingElement().asType().toString();
            FieldInfo fieldInfo = new FieldInfo();
            fieldInfo.fieldClassName = fieldTypeMirror.toString();
            fieldInfo.fieldName = element.getSimpleName().toString();
            fieldInfo.fieldType = FIELD_SERVICE;
            fieldInfo.ext = element.getAnnotation(Service.class).dataSource();
            List<FieldInfo> infoList = mNote.get(className);
            if (infoList == null) {
                infoList = new ArrayList<>();
                mNote.put(className, infoList);
            }

            infoList.add(fieldInfo);
        }

        for (Element element : roundEnv.getElementsAnnotatedWith(RxService.class)) {
            TypeMirror fieldTypeMirror = element.asType();
            String className = element.getEnclosingElement().asType().toString();
            FieldInfo fieldInfo = new FieldInfo();
            fieldInfo.fieldClassName = fieldTypeMirror.toString();
            fieldInfo.fieldName = element.getSimpleName().toString();
            fieldInfo.fieldType = FIELD_RX_SERVICE;
            fieldInfo.ext = element.getAnnotation(RxService.class).dataSource();
            List<FieldInfo> infoList = mNote.get(className);
            if (infoList == null) {
                infoList = new ArrayList<>();
                mNote.put(className, infoList);
            }

            infoList.add(fieldInfo);
        }

        for (String className : mNote.keySet()) {
            createClassFile(className, mNote.get(className));
        }
        return false;
    }

    private void createClassFile(String className, List<FieldInfo> fieldList) {
        List<FieldInfo> listComponent = new ArrayList<>();
        List<FieldInfo> listModule = new ArrayList<>();
        List<FieldInfo> listService = new ArrayList<>();
        List<FieldInfo> listRxService = new ArrayList<>();

        for (FieldInfo info : fieldList) {
            if (FIELD_COMPONENT == info.fieldType) {
                listComponent.add(info);
            }
            if (FIELD_MODULE == info.fieldType) {
                listModule.add(info);
            }
            if (FIELD_SERVICE == info.fieldType) {
                listService.add(info);
            }
            if (FIELD_RX_SERVICE == info.fieldType) {
                listRxService.add(info);
            }
        }

        JavaFileObject f = null;
        BufferedWriter bufferedWriter = null;
        try {
            TypeElement typeElement = processingEnv.getElementUtils().getTypeElement(className);
            int index = className.lastIndexOf('.');
            if (typeElement != null) {
                PackageElement packageElement = processingEnv.getElementUtils().getPackageOf(typeElement);
                index = packageElement.isUnnamed() ? -1 : packageElement.getQualifiedName().length();
            }
            String packageName = null;
            if (index > 0) {
                packageName = className.substring(0, index);
            }
            className = className.substring(index + 1);
            String innerName = className.replace('.', '$') + "$$Binder";
            f = processingEnv.getFiler().createSourceFile(packageName == null ? innerName : packageName + "." + innerName);
            bufferedWriter = new BufferedWriter(f.openWriter());
            StringBuilder objectString = new StringBuilder();
            StringBuilder intString = new StringBuilder();
            // zip 的参数列表：_0, _1 ... 以及 lambda 参数 _0C, _1C ...
            for (int i = 0; i < listComponent.size(); i++) {
                if (i != 0) {
                    objectString.append(", ");
                    intString.append(", ");
                }
                objectString.append("_").append(i);
                intString.append("_").append(i).append("C");
            }
            //packageName
            if (packageName != null) {
                bufferedWriter.write("package " + packageName + ";\n\n");
            }
            //import
            bufferedWriter.write("import com.taobao.message.container.annotation.model.TargetBinder;\n");
            bufferedWriter.write("import com.taobao.message.container.annotation.model.InjectResult;\n");
            bufferedWriter.write("import com.taobao.message.container.common.custom.protocol.OpenContext;\n");
            bufferedWriter.write("import com.taobao.message.kit.core.GlobalContainer;\n");
            bufferedWriter.write("import com.taobao.message.service.inter.DataSDKService;\n");
            bufferedWriter.write("import com.taobao.message.service.inter.DataSDKExtService;\n");
            bufferedWriter.write("import com.taobao.message.service.rx.RxService;\n");
            bufferedWriter.write("import io.reactivex.Observable;\n");
            //TargetBinder

            bufferedWriter.write("/** This class is generated by MDC, do not edit. */\n");
            bufferedWriter.write("public class " + innerName + " implements TargetBinder<" + className + "> {\n");
            // Component
            bufferedWriter.write("    @Override\n");
            bufferedWriter.write("    public Observable<InjectResult> bind(" + className + " target, Object openContext) {\n");
            writeIndexLines(bufferedWriter, listComponent);
            if (listComponent.size() > 1) {
                bufferedWriter.write("    return Observable.zip(" + objectString.toString()+ ", (" + intString.toString() + ") -> {\n");
                writeInsertLines(bufferedWriter, listComponent);
                bufferedWriter.write("              return new InjectResult();\n");
                bufferedWriter.write("              }\n");
                bufferedWriter.write("          );\n");
            } else if (listComponent.size() == 1) {
                bufferedWriter.write("              return _0.map(x -> {\n");
                bufferedWriter.write("                  target." + listComponent.get(0).fieldName + " = x;\n");
                if (listComponent.get(0).assemble) {
                    bufferedWriter.write("                  target.assembleComponent(x);\n");
                }
                bufferedWriter.write("                  return new InjectResult();\n");
                bufferedWriter.write("              });\n");
            } else {
                bufferedWriter.write("              return Observable.just(new InjectResult());\n");
            }
            bufferedWriter.write("      }\n\n");


            //Service
            bufferedWriter.write("    @Override\n");
            bufferedWriter.write("    public void bind(" + className + " target, String identifier) {\n");
            writeServiceLines(bufferedWriter, listService);
            writeRxServiceLines(bufferedWriter, listRxService);
            bufferedWriter.write("      }\n\n");

            bufferedWriter.write("}\n");
        } catch (IOException e) {

        } finally {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e1) {

                }
            }
        }

    }

    private void writeInsertLines(BufferedWriter bufferedWriter, List<FieldInfo> listComponent) {
        try {
            for (int i = 0;i < listComponent.size(); i++) {
                FieldInfo info = listComponent.get(i);
                bufferedWriter.write("                  target." + info.fieldName + " = _" + i + "C;\n");
                if (info.assemble) {
                    bufferedWriter.write("                  target.assembleComponent(_" + i + "C);\n");
                }
            }
        } catch (IOException e) {
        }
    }

    private void writeIndexLines(BufferedWriter bufferedWriter, List<FieldInfo> listComponent) {
        try {
            for (int i = 0; i < listComponent.size(); i++) {
                FieldInfo info = listComponent.get(i);
                bufferedWriter.write("          Observable<"+info.fieldClassName+"> _" + i + " =" + " ((OpenContext)openContext)\n");
                if (!TextUtil.isEmpty(info.id)) {
                    bufferedWriter.write("                  .getComponent("+ (TextUtil.isEmpty(info.name) ? info.fieldClassName + ".NAME" : "\"" + info.name + "\"" )+", \""+ info.id +"\")\n");
                } else {
                    bufferedWriter.write("                  .getComponent("+ (TextUtil.isEmpty(info.name) ? info.fieldClassName + ".NAME" : "\"" + info.name + "\"" )+")\n");
                }
                bufferedWriter.write("                  .ofType("+info.fieldClassName+".class);\n\n");
            }
        } catch (IOException e) {
        }
    }

    private void writeServiceLines(BufferedWriter bufferedWriter, List<FieldInfo> listService) {
        try {
            for (int i = 0; i < listService.size(); i++) {
                FieldInfo info = listService.get(i);
                if (!TextUtil.isEmpty(info.ext) && !TextUtil.isEmpty(info.fieldClassName)) {
                    if (info.fieldClassName.contains("GroupService")) {
                        writeDataSDKServiceLines(bufferedWriter, info, "GroupService", false);
                    } else if (info.fieldClassName.contains("MessageService")) {
                        writeDataSDKServiceLines(bufferedWriter, info, "MessageService", false);
                    } else if (info.fieldClassName.contains("ConversationService")) {
                        writeDataSDKServiceLines(bufferedWriter, info, "ConversationService", false);
                    } else if (info.fieldClassName.contains("RelationService")) {
                        writeDataSDKServiceLines(bufferedWriter, info, "RelationService", false);
                    } else if (info.fieldClassName.contains("ProfileService")) {
                        writeDataSDKServiceLines(bufferedWriter, info, "ProfileService", false);
                    } else if (info.fieldClassName.contains("GroupExtService")) {
                        writeDataSDKServiceLines(bufferedWriter, info, "GroupExtService", true);
                    } else if (info.fieldClassName.contains("MessageExtService")) {
                        writeDataSDKServiceLines(bufferedWriter, info, "MessageExtService", true);
                    } else if (info.fieldClassName.contains("ConversationExtService")) {
                        writeDataSDKServiceLines(bufferedWriter, info, "ConversationExtService", true);
                    } else if (info.fieldClassName.contains("RelationExtService")) {
                        writeDataSDKServiceLines(bufferedWriter, info, "RelationExtService", true);
                    } else if (info.fieldClassName.contains("ProfileExtService")) {
                        writeDataSDKServiceLines(bufferedWriter, info, "ProfileExtService", true);
                    }else {
                        bufferedWriter.write("                  target." + info.fieldName + " = GlobalContainer.getInstance().get(" + info.fieldClassName + ".class, identifier, \"" + info.ext + "\");\n");
                    }
                } else {
                    bufferedWriter.write("                  target." + info.fieldName + " = GlobalContainer.getInstance().get(" + info.fieldClassName + ".class);\n");
                }
            }
        } catch (IOException e) {

        }
    }

    private void writeDataSDKServiceLines(BufferedWriter bufferedWriter, FieldInfo info, String desiredClz, boolean isExtService) {
        try {
            bufferedWriter.write("                  target." + info.fieldName + " = GlobalContainer.getInstance().get("+ (isExtService ? "DataSDKExtService.class" : "DataSDKService.class")+ ", identifier, \"" + info.ext + "\")" + "== null? null: GlobalContainer.getInstance().get("+ (isExtService ? "DataSDKExtService.class" : "DataSDKService.class") +", identifier, \"" + info.ext + "\")" + ".get"+desiredClz+"();\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void writeRxServiceLines(BufferedWriter bufferedWriter, List<FieldInfo> listRxService) {
        try {
            for (int i = 0; i < listRxService.size(); i++) {
                FieldInfo info = listRxService.get(i);
                if (!TextUtil.isEmpty(info.ext)) {
                    bufferedWriter.write("                  target." + info.fieldName + " = RxService.get(" + info.fieldClassName + ".class, identifier, \"" + info.ext + "\");\n");
                }
            }
        } catch (IOException e) {

        }
    }


    public static class FieldInfo {
        public int  fieldType;//特定的Type
        public boolean assemble;
        public String fieldClassName;
        public String fieldName;
        public String id;//注入可选的id
        public String name;//注入可选的name
        public String ext;
    }

}
