/*
 * Shows an offline screen and leaves it for the web screen as soon as connectivity returns. The
 * binding is inflated in onCreate, returned as the root view, and cleared in onDestroyView. A
 * NetClass instance supplies an observable Boolean connection state, which is watched for the
 * view's lifetime and released when the view is destroyed.
 */
package com.lorvinia.jou.ui.fragments.offline

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.lorvinia.jou.R
import com.lorvinia.jou.databinding.FragmentNoInternetBinding
import com.lorvinia.jou.ui.fragments.web.NetViewModel
import com.lorvinia.jou.utils.NavClass
import com.lorvinia.jou.utils.NetClass

class NoInternetFragment : Fragment() {

    private var _binding: FragmentNoInternetBinding? = null
    /**
     * Non-null accessor; reading it before onCreate or after onDestroyView throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    private val viewModel: NetViewModel by viewModels()

    private val netClass = NetClass()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated once per fragment instance, before onCreateView hands out its root.
        _binding = FragmentNoInternetBinding.inflate(layoutInflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Go back to the web screen once the connection returns
        netClass.getState(requireContext()).observe(viewLifecycleOwner, Observer {
            if (it) {

                binding.offline.visibility = View.GONE
                // Moves from noInternetFragment to netFragment; an emission of false leaves the
                // offline screen in place.
                NavClass.navigate(view, R.id.noInternetFragment, R.id.netFragment)

            }
        })


    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Paired with the getState call in onViewCreated, and done while requireContext still
        // succeeds.
        netClass.release(requireContext())
        _binding = null
    }
}
