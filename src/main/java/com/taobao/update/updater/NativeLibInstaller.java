/*
 * Makes libraries in the download directory loadable by reflecting into the pathList of the class
 * loader that loaded Atlas. It prepends that directory to nativeLibraryDirectories, which is an
 * array below API 23 and a list from 23 on. From API 23 it also prepends a matching element to
 * nativeLibraryPathElements. It then loads each library through the hidden
 * Runtime.loadLibrary(String, ClassLoader) with that loader. A failed injection sets success to
 * false and stops; a failed load for one library is printed and skipped.
 */
package com.taobao.update.updater;

import android.os.Build;
import android.taobao.atlas.framework.Atlas;
import android.text.TextUtils;

import com.taobao.update.NativeLibUpdateContext;
import com.taobao.update.model.NativeLibInfo;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class NativeLibInstaller{

	/**
	 * Parameter types of the pre-API-26 DexPathList.Element constructor: directory, isDirectory
	 * flag, zip file and DexFile.
	 */
	static Class[] constructorArgs1 = {File.class, Boolean.TYPE, File.class, DexFile.class};

    /**
     * Replaces the array field with a new array of the same component type, extras first: original
     * [a, b] plus [x] gives [x, a, b]. In-order lookups therefore reach the new entries first.
     */
    private static void expandFieldArray(Object instance, String fieldName, Object[] extraElements)
            throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
        Field jlrField = findField(instance,fieldName);
        Object[] original = (Object[]) jlrField.get(instance);
        Object[] combined = (Object[]) Array.newInstance(original.getClass().getComponentType(), original.length + extraElements.length);

        for(int i=0;i<extraElements.length; i++){
            combined[i] = extraElements[i];
        }
        System.arraycopy(original,0,combined,extraElements.length,original.length);
        jlrField.set(instance, combined);
    }

    /**
     * Inserts at index 0 of the existing list in place, so the list held by the field must accept
     * add.
     */
    private static void expandFieldList(Object instance, String fieldName, Object element)
            throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
        Field jlrField = findField(instance,fieldName);
        List list=(List)jlrField.get(instance);
        list.add(0,element);
    }

    /**
     * Locates a given field anywhere in the class inheritance hierarchy.
     *
     * @param instance an object to search the field into.
     * @param name field name
     * @return a field object
     * @throws NoSuchFieldException if the field cannot be located
     */
    private static Field findField(Object instance, String name) throws NoSuchFieldException {
        for (Class<?> clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Field field = clazz.getDeclaredField(name);

                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                return field;
            } catch (NoSuchFieldException e) {
                // ignore and search next
            }
        }
        throw new NoSuchFieldException("Field " + name + " not found in " + instance.getClass());
    }

    /**
     * Returns null on any failure; the caller turns null into an IOException.
     */
    private static Constructor getElementConstructor(Class<?> elementClass, Class<?>... parameterTypes) {
        try {
            Constructor<?> result = elementClass.getDeclaredConstructor(parameterTypes);
            return result;
        } catch (Throwable e) {
            String errorString = "can not create element by args" + parameterTypes;
            return null;
        }
    }
    
    public static Object makeNativeLibraryElement(File libDirectory) throws IOException {
    	Object nativeElement = null;
        // An API 25 preview build is treated like API 26 and later, which use the separate
        // NativeLibraryElement class.
        if((Build.VERSION.SDK_INT > 25) || (Build.VERSION.SDK_INT == 25 && Build.VERSION.PREVIEW_SDK_INT > 0)){
               try {
                   Class<?> elementClass = Class.forName("dalvik.system.DexPathList$NativeLibraryElement");
                   Constructor<?> elementConstructor = elementClass.getDeclaredConstructor(File.class);
                   elementConstructor.setAccessible(true);
                   nativeElement = elementConstructor.newInstance(libDirectory);
               } catch (Exception e) {
                   throw new IOException("make nativeElement fail", e);
               }
        	}else if(Build.VERSION.SDK_INT<=25){
        		try {
                    Class<?> elementClass = Class.forName("dalvik.system.DexPathList$Element");
                    Constructor<?> elementConstructor = getElementConstructor(elementClass, constructorArgs1);
                    if (elementConstructor != null) {
                        // Builds a directory element: the directory itself, isDirectory true, and
                        // no zip file or DexFile.
                        nativeElement = elementConstructor.newInstance(libDirectory,true,null,null);
                    } else {
                        throw new IOException("make nativeElement fail | error constructor");
                    }
                } catch (Exception e) {
                    throw new IOException("make nativeElement fail", e);
                }
        	}
        return nativeElement;
    }

    public void excute(final NativeLibUpdateContext context) {
        ClassLoader atlasClassloader = Atlas.class.getClassLoader();
        // An empty list returns before the class loader is touched, leaving success as the
        // downloader set it.
        if (context.libInfos.size() == 0) {
            return;
        }
        try{
            Object pathList  = findField(atlasClassloader,"pathList").get(atlasClassloader);
            // The search paths change only when the download directory is named and exists;
            // otherwise loading goes ahead with the loader's existing paths.
            if (!TextUtils.isEmpty(context.downLoadPath) && new File(context.downLoadPath).exists() ) {
                if (Build.VERSION.SDK_INT<23) {
                    expandFieldArray(pathList, "nativeLibraryDirectories", new Object[]{new File(context.downLoadPath)});
                }else{
                	expandFieldList(pathList, "nativeLibraryDirectories", new File(context.downLoadPath));
                }
                if (Build.VERSION.SDK_INT >= 23) {
                    expandFieldArray(pathList, "nativeLibraryPathElements", new Object[]{makeNativeLibraryElement(new File(context.downLoadPath))});
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            context.success = false;
            return;
        }
        List<NativeLibInfo> list = context.libInfos;
        for (NativeLibInfo nativeLibInfo : list) {
            try{
                // A library whose localFile is null throws here and is skipped by the catch.
                String nameStr = nativeLibInfo.localFile.getName();
                Method loadMethods = Runtime.class.getDeclaredMethod("loadLibrary",String.class,ClassLoader.class);
                loadMethods.setAccessible(true);
                // Derives the short library name: "libfoo.so" splits to "libfoo", and substring(3)
                // drops "lib" to give "foo", which the loader resolves against the injected
                // directories.
                loadMethods.invoke(Runtime.getRuntime(),nameStr.split("\\.")[0].substring(3),atlasClassloader);
            }catch(Exception e){
                e.printStackTrace();
                continue;
            }
        }
       
    }

}
