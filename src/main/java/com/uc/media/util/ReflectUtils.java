/*
 * Reflection helpers for class loading, method, field and constructor lookup, invocation and field
 * access, where failures become null or a type default instead of thrown exceptions. Lookups start
 * at the given class and walk up through its superclasses, trying public members before declared
 * ones at each level and marking what they find accessible. Public entry points such as
 * callMethod, invokeStatic and getFieldValue go through the OrNull finders, which swallow the
 * throwing finders' exceptions. They then reach invokeMethod or readField, which fall back to
 * defaultValue. The static classLoader field is never assigned in this class, so every load goes
 * through Class.forName with ReflectUtils's own defining loader.
 */
package com.uc.media.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 便于反射的工具类
 * 
 * ReflectUtils将反射相关的操作（Class获取、Method和Field获取、成员访问等）都
 * 改造为无异常版本，有效减少了代码行数，简化了调用流程。
 */
public final class ReflectUtils {

    /**
     * 基本类型和包装类型的映射表
     */
    private static final Map<Class<?>, Class<?>> primitiveWrappers =
            new HashMap<Class<?>, Class<?>>();
    static {
        // Maps each wrapper class to its primitive TYPE so toClassArray can turn boxed arguments
        // back into primitive parameter types. For example, an Integer argument yields int.class,
        // matching a method declared with an int parameter.
        primitiveWrappers.put(Boolean.class, Boolean.TYPE);
        primitiveWrappers.put(Character.class, Character.TYPE);
        primitiveWrappers.put(Byte.class, Byte.TYPE);
        primitiveWrappers.put(Short.class, Short.TYPE);
        primitiveWrappers.put(Integer.class, Integer.TYPE);
        primitiveWrappers.put(Long.class, Long.TYPE);
        primitiveWrappers.put(Float.class, Float.TYPE);
        primitiveWrappers.put(Double.class, Double.TYPE);
        primitiveWrappers.put(Void.class, Void.TYPE);
    }

    /**
     * 根据给定的参数列表参数列表返回其类型数组
     *
     * @param args 参数列表
     * @return 参数类型数组
     */
    private static Class<?>[] toClassArray(Object[] args) {
        // A null args array gives a null type array, which getMethod treats as no parameters. A
        // null element gives a null type entry, so an exact-signature lookup with it does not
        // succeed. Because every wrapper argument is mapped to its primitive, a method declared
        // with, say, an Integer parameter cannot be matched through this path.
        Class<?>[] arrays = null;
        if (args != null) {
            arrays = new Class<?>[args.length];
            for (int i = 0; i != args.length; ++i) {
                Object obj = args[i];
                Class<?> clazz = null;
                if (obj != null) {
                    clazz = obj.getClass();
                    Class<?> primitive = primitiveWrappers.get(clazz);
                    if (primitive != null) {
                        clazz = primitive;
                    }
                }
                arrays[i] = clazz;
            }
        }
        return arrays;
    }

    /**
     * 在指定类中查找全局唯一的构造函数（包含私有构造函数），接受指定的参数类型
     *
     * @param clazz 指定的类
     * @param parameterTypes 指定的参数类型数组
     * @return 全局唯一的构造函数对象
     */
    private static Constructor<?> findConstructor(Class<?> clazz,
            Class<?>... parameterTypes) throws NoSuchMethodException {
        // Tries the public constructor first, then any declared constructor of this class only;
        // constructors are not inherited, so there is no superclass walk. A missing declared
        // constructor, or a failing setAccessible, propagates to the caller.
        if (clazz == null) {
            throw new IllegalArgumentException("null class");
        }
        Constructor<?> ctor = null;
        try {
            ctor = clazz.getConstructor(parameterTypes);
        } catch (Exception e) {
            ctor = clazz.getDeclaredConstructor(parameterTypes);
        }
        ctor.setAccessible(true);
        return ctor;
    }

    /**
     * 在指定类中查找全局唯一的函数，接受指定的参数类型
     *
     * @param clazz 指定的类
     * @param methodName 函数名
     * @param parameterTypes 指定的参数类型数组
     * @return 全局唯一的函数对象
     */
    public static Method findMethod(Class<?> clazz,
            String methodName,
            Class<?>... parameterTypes) throws NoSuchMethodException {
        // Bad arguments throw IllegalArgumentException, which findMethodOrNull also swallows into
        // null.
        if (clazz == null) {
            throw new IllegalArgumentException("class is null pointer");
        }
        if (methodName == null || methodName.length() == 0) {
            throw new IllegalArgumentException("invalid method name");
        }
        Method meth = null;
        NoSuchMethodException saveE = null;
        Class<?> aClass = clazz;
        // At each level getMethod finds public methods, including inherited ones, and
        // getDeclaredMethod finds any of that level's own methods. On a miss the walk moves to the
        // superclass until null ends the loop; saveE then holds the exception from the last class
        // tried.
        while (meth == null && aClass != null) {
            try {
                try {
                    meth = aClass.getMethod(methodName, parameterTypes);
                } catch (NoSuchMethodException e) {
                    meth = aClass.getDeclaredMethod(methodName, parameterTypes);
                }
            } catch (NoSuchMethodException e) {
                saveE = e;
                aClass = aClass.getSuperclass();
            }
        }
        if (meth != null) {
            try {
                // A failed setAccessible is swallowed and the method is still returned. A later
                // invoke that is refused access is then turned into a default by invokeMethod.
                meth.setAccessible(true);
            } catch (Throwable e) {
                new StringBuilder("find method ").append(methodName).append("(")
                        .append(Arrays.toString(parameterTypes))
                        .append(") in class success, but set it accssible failure: ").append(e);
            }
            return meth;
        } else {
            new StringBuilder("can't find method ").append(methodName).append("(")
                    .append(Arrays.toString(parameterTypes)).append(") in class ").append(clazz);
            if (saveE != null) {
                throw saveE;
            } else {
                throw new NoSuchMethodException("can't find method " + methodName + "(" +
                        Arrays.toString(parameterTypes) + ") in class " + clazz);
            }
        }
    }

    /**
     * 调用指定的方法，方法的返回值类型可动态指定，失败返回该类型的默认值
     *
     * @param returnType 方法的返回值类型
     * @param instance 方法所属实例，静态方法此项为null
     * @param method 方法
     * @param args 指定的参数列表
     * @param <T> 方法的返回值类型，可为null、boolean、byte、short、int、long、float和double八种基本类型，及其他非基本类型
     * @return 方法的返回值，可为null
     */
    public static <T> T invokeMethod(Class<T> returnType,
            Object instance,
            Method method,
            Object... args) {
        // A null method, or any Throwable from invoke, yields defaultValue(returnType). That
        // covers access errors, wrong argument types, a null instance for an instance method, or
        // an exception thrown by the target. On success the raw result is cast unchecked, so a
        // returnType that does not match only fails where the caller uses the value.
        T retVal = null;
        if (method != null) {
            Object obj = null;
            boolean ok = false;
            try {
                obj = method.invoke(instance, args);
                ok = true;
            } catch (Throwable e) {
            }
            if (ok) {
                // invoke already returns null for a void method; this branch keeps that result
                // null regardless of obj.
                if (returnType == Void.TYPE) {
                    retVal = null;
                } else {
                    retVal = (T) obj;
                }
            } else {
                retVal = defaultValue(returnType);
            }
        } else {
            retVal = defaultValue(returnType);
        }
        return retVal;
    }

    /**
     * 调用指定类中的方法，方法的返回值类型可动态指定，失败返回该类型的默认值
     *
     * @param returnType 方法的返回值类型
     * @param clazz 方法所属类
     * @param instance 方法所属实例，静态方法此项为null
     * @param methodName 方法名
     * @param parameterTypes 指定的参数类型数组
     * @param args 指定的参数列表
     * @param <T> 方法的返回值类型，可为null、boolean、byte、short、int、long、float和double八种基本类型，及其他非基本类型
     * @return 方法的返回值，可为null
     */
    private static <T> T invokeMethodOn(Class<T> returnType,
            Class<?> clazz,
            Object instance,
            String methodName,
            Class<?>[] parameterTypes,
            Object[] args) {
        // Finds the method on clazz with exactly these parameter types and delegates to
        // invokeMethod. A null class or a failed lookup gives the type default, and instance is
        // passed through unchanged (null for statics).
        T ret = null;
        if (clazz != null) {
            Method m = findMethodOrNull(clazz, methodName, parameterTypes);
            if (m != null) {
                ret = invokeMethod(returnType, instance, m, args);
            } else {
                ret = defaultValue(returnType);
            }
        } else {
            ret = defaultValue(returnType);
        }
        return ret;
    }

    /**
     * 调用指定实例中的方法，方法的返回值类型可动态指定，失败返回该类型的默认值
     *
     * @param returnType 方法的返回值类型
     * @param instance 方法所属实例，为null时返回默认值
     * @param methodName 方法名
     * @param args 指定的参数列表
     * @param <T> 方法的返回值类型，可为null、boolean、byte、short、int、long、float和double八种基本类型，及其他非基本类型
     * @return 方法的返回值，可为null
     */
    public static <T> T callMethod(Class<T> returnType,
            Object instance,
            String methodName,
            Object... args) {
        // Parameter types come from the runtime classes of args via toClassArray, so a method
        // whose parameter is a supertype or interface is not found. For example, passing an
        // ArrayList will not match a List parameter. The lookup starts at the instance's runtime
        // class.
        if (instance != null) {
            return invokeMethodOn(returnType, instance.getClass(),
                    instance, methodName, toClassArray(args), args);
        } else {
            return defaultValue(returnType);
        }
    }

    /**
     * 调用指定类中的无参静态方法，方法的返回值类型可动态指定，失败返回该类型的默认值
     *
     * @param returnType 方法的返回值类型
     * @param clazz 方法所属类
     * @param methodName 方法名
     * @param <T> 方法的返回值类型，可为null、boolean、byte、short、int、long、float和double八种基本类型，及其他非基本类型
     * @return 方法的返回值，可为null
     */
    public static <T> T callStaticMethod(Class<T> returnType,
            String clazz,
            String methodName) {
        // Only for no-argument static methods; the class is loaded and initialized by name on
        // every call.
        return invokeStatic(returnType, clazz,
                methodName, new Class[]{}, new Object[]{});
    }

    /**
     * 按指定的参数类型调用指定实例中的方法，方法的返回值类型可动态指定，失败返回该类型的默认值
     *
     * @param returnType 方法的返回值类型
     * @param instance 方法所属实例，为null时返回默认值
     * @param methodName 方法名
     * @param parameterTypes 指定的参数类型数组
     * @param args 指定的参数列表
     * @param <T> 方法的返回值类型
     * @return 方法的返回值，可为null
     */
    public static <T> T callMethodWithTypes(Class<T> returnType,
            Object instance,
            String methodName,
            Class<?>[] parameterTypes,
            Object[] args) {
        // Unlike callMethod, the caller states the parameter types, so supertype, interface or
        // wrapper-typed parameters can be matched exactly.
        if (instance == null) {
            return defaultValue(returnType);
        }
        return invokeMethodOn(returnType, instance.getClass(),
                instance, methodName, parameterTypes, args);
    }

    /**
     * 使用指定的构造函数构造并返回一个新的对象
     *
     * @param constructor 指定的构造函数对象
     * @param <T> 构造函数所属类
     * @return 新的对象引用
     */
    private static <T> T newInstance(Constructor<T> constructor,
            Object... initargs) {
        // Any failure, including an exception thrown by the constructor itself, gives null rather
        // than a partial object.
        if (constructor == null) {
            return null;
        }
        T retVal = null;
        try {
            retVal = constructor.newInstance(initargs);
        } catch (Throwable e) {
        }
        return retVal;
    }

    /**
     * 在指定类（包含继承所得）中查找域成员
     *
     * @param clazz 指定的类
     * @param name 域成员名
     * @return 域成员对象
     */
    private static Field findField(Class<?> clazz,
            String name) throws NoSuchFieldException {
        // Bad arguments throw IllegalArgumentException, which findFieldOrNull swallows into null.
        if (clazz == null) {
            throw new IllegalArgumentException("class is null pointer");
        }
        if (name == null || name.length() == 0) {
            throw new IllegalArgumentException("invalid field name");
        }
        Field f = null;
        NoSuchFieldException saveE = null;
        Class<?> aClass = clazz;
        // Same hierarchy walk as findMethod: getField finds public fields, including inherited
        // ones, then getDeclaredField finds that level's own fields, then the walk moves to the
        // superclass.
        while (f == null && aClass != null) {
            try {
                try {
                    f = aClass.getField(name);
                } catch (NoSuchFieldException e) {
                    f = aClass.getDeclaredField(name);
                }
            } catch (NoSuchFieldException e) {
                saveE = e;
                aClass = aClass.getSuperclass();
            }
        }
        if (f != null) {
            try {
                f.setAccessible(true);
            } catch (Throwable e) {
                new StringBuilder("find field ").append(name)
                        .append(" in class success, but set it accssible failure: ").append(e);
            }
            return f;
        } else {
            new StringBuilder("can't find field ").append(name)
                    .append(" in class ").append(clazz);
            if (saveE != null) {
                throw saveE;
            } else {
                throw new NoSuchFieldException("can't find field " + name +
                        " in class " + clazz);
            }
        }
    }

    /**
     * 在指定类中查找全局唯一的构造函数（包含私有构造函数），接受指定的参数类型，失败返回null
     *
     * @param clazz 指定的类
     * @param parameterTypes 指定的参数类型数组
     * @return 全局唯一的构造函数对象
     */
    private static Constructor<?> findConstructorOrNull(Class<?> clazz,
            Class<?>... parameterTypes) {
        // Swallows everything findConstructor throws, including the IllegalArgumentException for a
        // null class, so callers only ever see a constructor or null.
        Constructor<?> ctor = null;
        if (clazz != null) {
            try {
                ctor = findConstructor(clazz, parameterTypes);
            } catch (Throwable e) {
            }
        }
        return ctor;
    }

    /**
     * 读取指定域成员的值，返回其包装对象（若为基本数据类型），失败返回该类型的默认值
     *
     * @param returnType 域成员的类型
     * @param instance 域成员所属实例，为静态域成员时此项无效
     * @param field 域成员
     * @param <T> 1.可为null、boolean、byte、short、int、long、float和double八种基本类型及
     *          其包装类型的Class<T>，2.在其他情况下，为数组数据类型及其元素数据类型的
     *          Class<T[]>，若为单一数据类型可为其Class<T>
     * @return 域的值，可为Class实例、null、基本数据类型的包装对象及其他对象的普通引用
     */
    private static <T> T readField(Class<T> returnType,
            Object instance,
            Field field) {
        // The field's declared type, not returnType, picks the typed getter, and each primitive
        // result is boxed; returnType matters only for the default on failure. For example, an int
        // field read with long.class returns an Integer, not a Long. A null instance works for
        // static fields, while for instance fields it throws and gives the default.
        T ret = null;
        if (field != null) {
            Class<?> ftype = field.getType();
            boolean ok = false;
            try {
                if (Boolean.TYPE == ftype) {
                    ret = (T) (Boolean) field.getBoolean(instance);
                    ok = true;
                } else if (Character.TYPE == ftype) {
                    ret = (T) (Character) field.getChar(instance);
                    ok = true;
                } else if (Byte.TYPE == ftype) {
                    ret = (T) (Byte) field.getByte(instance);
                    ok = true;
                } else if (Short.TYPE == ftype) {
                    ret = (T) (Short) field.getShort(instance);
                    ok = true;
                } else if (Integer.TYPE == ftype) {
                    ret = (T) (Integer) field.getInt(instance);
                    ok = true;
                } else if (Long.TYPE == ftype) {
                    ret = (T) (Long) field.getLong(instance);
                    ok = true;
                } else if (Float.TYPE == ftype) {
                    ret = (T) (Float) field.getFloat(instance);
                    ok = true;
                } else if (Double.TYPE == ftype) {
                    ret = (T) (Double) field.getDouble(instance);
                    ok = true;
                } else {
                    ret = (T) field.get(instance);
                    ok = true;
                }
            } catch (Throwable e) {
            }
            if (!ok) {
                ret = defaultValue(returnType);
            }
        } else {
            ret = defaultValue(returnType);
        }
        return ret;
    }

    /**
     * 根据给定的名字查找并初始化类，名字为空或找不到相应名字的类时返回null
     *
     * @param name 类的名称
     * @return 找到的类
     */
    public static Class<?> forName(String name) {
        // Initializes the class when found. A null name throws at length(), and the catch turns
        // that into null, the same as for an empty or unknown name.
        Class<?> retVal = null;
        ClassLoader loader = classLoader;
        try {
            if (name.length() > 0) {
                if (loader != null) {
                    retVal = Class.forName(name, true, loader);
                } else {
                    retVal = Class.forName(name);
                }
            } else {
                throw new ClassNotFoundException("invalid class name " + name);
            }
        } catch (Throwable e) {
        }
        return retVal;
    }

    /**
     * 设置指定实例的域成员的值，支持所有数据类型及其包装类型
     *
     * @param instance 域成员所属实例，为null时不做任何操作
     * @param fieldName 域成员名
     * @param value 要设置的值，可为Class实例、null、基本数据类型的包装对象及其他对象的普通引用
     */
    public static void setFieldValue(Object instance,
            String fieldName,
            Object value) {
        // The field is looked up on the instance's runtime class chain, so a static field can be
        // set only through an instance. The value is unboxed by a cast that matches the field's
        // primitive type. A mismatched wrapper, such as an Integer for a long field, or null for a
        // primitive field, throws inside the try and leaves the field unchanged. A missing field
        // is ignored.
        if (instance == null) {
            return;
        }
        Field field = findFieldOf(instance, fieldName);
        if (field != null) {
            Class<?> fieldType = field.getType();
            try {
                if (Boolean.TYPE == fieldType) {
                    field.setBoolean(instance, (Boolean) value);
                } else if (Character.TYPE == fieldType) {
                    field.setChar(instance, (Character) value);
                } else if (Byte.TYPE == fieldType) {
                    field.setByte(instance, (Byte) value);
                } else if (Short.TYPE == fieldType) {
                    field.setShort(instance, (Short) value);
                } else if (Integer.TYPE == fieldType) {
                    field.setInt(instance, (Integer) value);
                } else if (Long.TYPE == fieldType) {
                    field.setLong(instance, (Long) value);
                } else if (Float.TYPE == fieldType) {
                    field.setFloat(instance, (Float) value);
                } else if (Double.TYPE == fieldType) {
                    field.setDouble(instance, (Double) value);
                } else {
                    field.set(instance, value);
                }
            } catch (Throwable e) {
            }
        }
    }

    /**
     * 在指定实例（包含继承所得）中查找函数，无法查找到则返回null
     *
     * @param instance 查找函数的实例
     * @param methodName 函数名
     * @param args 指定的参数类型数组
     * @return 全局唯一的函数对象
     */
    public static Method findMethodOf(Object instance,
            String methodName,
            Class<?>... args) {
        // Requires exact parameter types and searches from the runtime class upward; it returns
        // null for a null instance or any lookup failure.
        if (instance == null) {
            return null;
        }
        Class<?> aClass = instance.getClass();
        return findMethodOrNull(aClass, methodName, args);
    }

    /**
     * 在指定类（包含继承所得）中查找全局唯一的函数，接受指定的参数类型，失败返回null
     *
     * @param clazz 指定的类
     * @param methodName 函数名
     * @param parameterTypes 指定的参数类型数组
     * @return 全局唯一的函数对象
     */
    public static Method findMethodOrNull(Class<?> clazz,
            String methodName,
            Class<?>... parameterTypes) {
        // Every exception from findMethod becomes null, including IllegalArgumentException for a
        // null class or empty name.
        Method m = null;
        try {
            m = findMethod(clazz, methodName, parameterTypes);
        } catch (Throwable e) {
        }
        return m;
    }

    /**
     * 在指定实例（包含继承所得）中查找域成员，无法查找到则返回null
     *
     * @param instance 查找域成员所属实例
     * @param fieldName 域成员名
     * @return 域成员对象
     */
    private static Field findFieldOf(Object instance,
            String fieldName) {
        // Searches from the runtime class, so a field declared on a subclass of the static type is
        // still found.
        if (instance == null) {
            return null;
        }
        Class<?> aClass = instance.getClass();
        return findFieldOrNull(aClass, fieldName);
    }

    /**
     * 在指定类（包含继承所得）中查找域成员，失败返回null
     *
     * @param clazz 指定的类
     * @param name 域成员名
     * @return 域成员对象
     */
    private static Field findFieldOrNull(Class<?> clazz,
            String name) {
        Field f = null;
        if (clazz != null) {
            try {
                f = findField(clazz, name);
            } catch (Throwable e) {
            }
        }
        return f;
    }

    /**
     * 使用对应的classLoader加载指定的类，如果找不到返回null
     *
     * @param classLoader 对应的classLoader
     * @param name 要加载类的名称
     * @return 找到的类
     */
    private static Class<?> loadClassWith(ClassLoader classLoader,
            String name) {
        // Null or empty names return null without an attempt. A successful load runs the class's
        // static initializers. On failure the throwable goes to the stack-trace printer and null
        // is returned, whereas forName stays silent.
        Class<?> retVal = null;
        if (name != null && name.length() > 0) {
            try {
                if (classLoader != null) {
                    retVal = Class.forName(name, true, classLoader);
                } else {
                    retVal = Class.forName(name);
                }
            } catch (Throwable e) {
                com.uc.core.rename.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        }
        return retVal;
    }

    /**
     * 使用默认的classLoader加载指定的类，如果找不到返回null
     *
     * @param name 要加载类的名称
     * @return 找到的类
     */
    public static Class<?> loadClass(String name) {
        // Because classLoader is null, this reaches Class.forName(name), which resolves through
        // ReflectUtils's defining loader.
        return loadClassWith(classLoader, name);
    }

    /**
     * The default class loader.
     */
    private static ClassLoader classLoader = null;

    /**
     * 根据给出的 Class 获取默认值，默认值的定义：
     * 其一：void、char 及引用类型的默认值为 null。
     * 其二：数值类型的默认值为 0，如 byte、short、int、long、float、double。
     * 其三：布尔类型的默认值为 false。
     *
     * @param returnType 指定类型
     * @param <T> 指定类型
     * @return 返回指定类型的默认值
     */
    private static <T> T defaultValue(Class<T> returnType) {
        // Every failure path returns through this, so a primitive return type never gives null and
        // callers can unbox directly. For example, callMethod(int.class, ...).intValue() yields 0
        // on failure. Only the primitive TYPE classes get non-null defaults; a wrapper such as
        // Boolean.class gets null, unlike boolean.class.
        T ret;
        if (Void.TYPE == returnType) {
            // here assume T and Object are compatible
            ret = null;
        } else if (Boolean.TYPE == returnType) {
            ret = (T) Boolean.FALSE;
        } else if (Byte.TYPE == returnType) {
            ret = (T) (Byte) (byte) 0;
        } else if (Short.TYPE == returnType) {
            ret = (T) (Short) (short) 0;
        } else if (Integer.TYPE == returnType) {
            ret = (T) (Integer) 0;
        } else if (Long.TYPE == returnType) {
            ret = (T) (Long) (long) 0;
        } else if (Float.TYPE == returnType) {
            ret = (T) (Float) (float) 0;
        } else if (Double.TYPE == returnType) {
            ret = (T) (Double) (double) 0;
        } else {
            // here assume T and Object are compatible
            ret = null;
        }
        return ret;
    }

    /**
     * 调用指定类中的静态方法，方法的返回值类型可动态指定，失败返回该类型的默认值
     *
     * @param returnType 方法的返回值类型
     * @param clazz 方法所属类
     * @param methodName 方法名
     * @param parameterTypes 指定的参数类型数组
     * @param args 指定的参数列表
     * @param <T> 方法的返回值类型，可为null、boolean、byte、short、int、long、float和double八种基本类型，及其他非基本类型
     * @return 方法的返回值，可为null
     */
    public static <T> T invokeStatic(Class<T> returnType,
            String clazz,
            String methodName,
            Class<?>[] parameterTypes,
            Object[] args) {
        // A class that fails to load gives a null aClass, which invokeMethodOn turns into the
        // default. The null instance means only static methods can succeed, since invoking an
        // instance method on null throws and is defaulted.
        Class<?> aClass = loadClassWith(classLoader, clazz);
        return invokeMethodOn(returnType, aClass, null, methodName, parameterTypes, args);
    }

    /**
     * 使用指定的构造函数生成新的对象，失败返回null
     *
     * @param clazz 对象所属类
     * @param args 指定的参数
     * @param <T> 构造函数所属类
     * @return 新的对象引用
     */
    public static <T> T newInstanceOf(Class<T> clazz, Object... args) {
        // Constructor parameter types come from toClassArray, so arguments must match the declared
        // types exactly after the wrapper-to-primitive mapping. A null argument prevents a match,
        // and any failure gives null.
        T instance = null;
        if (clazz != null) {
            Constructor<T> ctor = (Constructor<T>) findConstructorOrNull(clazz, toClassArray(args));
            instance = newInstance(ctor, args);
        }
        return instance;
    }

    /**
     * 读取实例所属类中指定域成员的值，支持所有数据类型及其包装类型
     *
     * @param returnType 域成员的类型
     * @param instance 域成员所属实例，为静态域成员时此项无效，但不能为null
     * @param fieldName 域成员名
     * @param <T> 1.可为null、boolean、byte、short、int、long、float和double八种基本类型及
     *          其包装类型的Class<T>，2.在其他情况下，为数组数据类型及其元素数据类型的
     *          Class<T[]>，若为单一数据类型可为其Class<T>
     * @return 域的值，可为Class实例、null、基本数据类型的包装对象及其他对象的普通引用
     */
    public static <T> T getFieldValue(Class<T> returnType,
            Object instance,
            String fieldName) {
        // A null instance makes findFieldOf return null, so readField returns the default without
        // touching any field; static fields still need an instance to be found.
        Field field = findFieldOf(instance, fieldName);
        return readField(returnType, instance, field);
    }

}
