package unnamed;

import androidx.lifecycle.ViewModel;

// Stands in for the one ViewModel class the copied InitializerViewModelFactory is given.
public class DefaultModel extends ViewModel {
}
