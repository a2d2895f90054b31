/*
 * Wraps a source of objects with a factory and a resetter. Acquiring through e.b takes an object
 * from the wrapped source and, when that gives null, builds one with the factory instead.
 * Releasing runs the resetter and then hands the object back, returning the wrapped call's result.
 * Objects implementing f get n().b(false) on acquire and n().b(true) on release. d and e build
 * wrappers with a no-op resetter over a sized b.h.j.e or b.h.j.f, while g builds list wrappers
 * that clear each list on release, and f uses size 20.
 */
package com.bumptech.glide.util.pool;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class a_2 {
   /**
    * One shared no-op resetter; c casts it to any element type, which works because it never
    * touches the item.
    */
   private static final g<Object> a = new g<Object>() {
      @Override
      public void a(Object item) {
      }
   };

   private static <T extends f> b.h.j.d_2<T> a(b.h.j.d_2<T> pool, d_2<T> factory) {
      return b(pool, factory, c());
   }

   private static <T> b.h.j.d_2<T> b(b.h.j.d_2<T> pool, d_2<T> factory, g<T> resetter) {
      return new e<>(pool, factory, resetter);
   }

   @SuppressWarnings("unchecked")
   private static <T> g<T> c() {
      return (g<T>) a;
   }

   public static <T extends f> b.h.j.d_2<T> d(int size, d_2<T> factory) {
      return a(new b.h.j.e<>(size), factory);
   }

   public static <T extends f> b.h.j.d_2<T> e(int size, d_2<T> factory) {
      return a(new b.h.j.f<>(size), factory);
   }

   public static <T> b.h.j.d_2<List<T>> f() {
      return g(20);
   }

   public static <T> b.h.j.d_2<List<T>> g(int size) {
      return b(new b.h.j.f<>(size), new d_2<List<T>>() {
         @Override
         public List<T> a() {
            return new ArrayList<>();
         }
      }, new g<List<T>>() {
         @Override
         public void a(List<T> list) {
            list.clear();
         }
      });
   }

   private static final class e<T> implements b.h.j.d_2<T> {
      private final d_2<T> a;
      private final b.h.j.d_2<T> c;
      private final g<T> b;

      e(b.h.j.d_2<T> pool, d_2<T> factory, g<T> resetter) {
         this.c = pool;
         this.a = factory;
         this.b = resetter;
      }

      @Override
      @SuppressWarnings("unchecked")
      public T b() {
         // The factory is used only when the wrapped source returns null, and the verbose log
         // records each such creation.
         Object acquired = this.c.b();
         Object result = acquired;
         if (acquired == null) {
            acquired = this.a.a();
            result = acquired;
            if (Log.isLoggable("FactoryPools", 2)) {
               StringBuilder message = new StringBuilder();
               message.append("Created new ");
               message.append(acquired.getClass());
               Log.v("FactoryPools", message.toString());
               result = acquired;
            }
         }

         if (result instanceof f) {
            ((f) result).n().b(false);
         }

         return (T) result;
      }

      @Override
      public boolean a(T item) {
         if (item instanceof f) {
            ((f) item).n().b(true);
         }

         this.b.a(item);
         return this.c.a(item);
      }
   }

   public interface d_2<T> {
      T a();
   }

   public interface f {
      b_2 n();
   }

   public interface g<T> {
      void a(T item);
   }
}
