/*
 * Adapts a Kotlin one-argument function into a LiveData Observer by forwarding each onChanged
 * value to it. Equality and hash code are based on the wrapped function, so two observers that
 * wrap the same function compare equal.
 */
package com.lordafen.aepssdk.ui.main;

import androidx.lifecycle.Observer;

import kotlin.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

public final class FunctionObserver implements Observer, FunctionAdapter {
   public final Function1 function;

   public FunctionObserver(Function1 function) {
      this.function = function;
   }

   @Override
   public final void onChanged(Object value) {
      this.function.invoke(value);
   }

   @Override
   public final Function<?> getFunctionDelegate() {
      return this.function;
   }

   @Override
   public final boolean equals(Object other) {
      boolean result;
      // The other object must be both an Observer and a FunctionAdapter; anything else, null
      // included, is unequal.
      if (other instanceof Observer && other instanceof FunctionAdapter) {
         result = Intrinsics.areEqual(this.getFunctionDelegate(), ((FunctionAdapter)other).getFunctionDelegate());
      } else {
         result = false;
      }

      return result;
   }

   @Override
   public final int hashCode() {
      // Hashes the delegate, which keeps hashCode consistent with equals.
      return this.getFunctionDelegate().hashCode();
   }
}
