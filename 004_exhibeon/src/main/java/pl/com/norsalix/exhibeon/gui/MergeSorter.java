/*
 * Sorts an Object array in place by top-down merge sort, with subclasses defining the order
 * through compare on indices into values. sort(Object[]) stores the array and a scratch buffer in
 * fields for the recursive calls and clears them afterwards, so one instance sorts one array at a
 * time.
 */
package pl.com.norsalix.exhibeon.gui;

public abstract class MergeSorter
{
   public void sort(Object[] a)
   {
      if (a == null || a.length <= 1)
         return;
      buffer = new Object[a.length];
      values = a;
      sort(0, values.length - 1);
      buffer = null;
      values = null;
   }

   public abstract int compare(int i, int j);

   protected void sort(int from, int to)
   {
      if (from == to)
         return;
      int mid = (from + to) / 2;
      sort(from, mid);
      sort(mid + 1, to);
      merge(from, mid, to);
   }

   protected void merge(int from, int mid, int to)
   {
      int i = from;
      int j = mid + 1;
      int k = from;

      // Taking the left element unless the right one compares strictly lower keeps equal elements
      // in their original order.
      while (i <= mid && j <= to)
         if (compare(j, i) < 0)
            buffer[k++] = values[j++];
         else
            buffer[k++] = values[i++];

      while (i <= mid)
         buffer[k++] = values[i++];

      while (j <= to)
         buffer[k++] = values[j++];

      for (k = from; k <= to; k++)
         values[k] = buffer[k];
   }

   protected Object[] values;
   protected Object[] buffer;
}
